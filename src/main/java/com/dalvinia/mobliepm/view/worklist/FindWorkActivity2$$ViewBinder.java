/*
 * Connects the activity's eleven view fields to the views in its layout and later lets go of them.
 * bind looks up each view by its resource id in the source object through the finder, casts it to
 * the field's type and stores it on the target. unbind sets the same fields back to null.
 * ButterKnife.bind in the activity routes to this class, so the fields are only usable after that
 * call.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

/**
 * T is bounded by the activity so this binder can assign its package-private fields directly,
 * which the language allows only because both classes share a package.
 */
public class FindWorkActivity2$$ViewBinder<T extends FindWorkActivity2> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView call fails if the id is absent from the source. The quoted text
        // names the field in that failure message, and the single local view is reused for every
        // lookup.
        view = finder.findRequiredView(source, R.id.work_list_contract, "field 'mContractSpinner'");
        target.mContractSpinner = finder.castView(view, R.id.work_list_contract, "field 'mContractSpinner'");
        view = finder.findRequiredView(source, R.id.work_list_customer, "field 'mCustomerSpinner'");
        target.mCustomerSpinner = finder.castView(view, R.id.work_list_customer, "field 'mCustomerSpinner'");
        view = finder.findRequiredView(source, R.id.work_list_start_time, "field 'mStartTimeTextView'");
        target.mStartTimeTextView = finder.castView(view, R.id.work_list_start_time, "field 'mStartTimeTextView'");
        view = finder.findRequiredView(source, R.id.work_list_end_time, "field 'mEndTimeTextView'");
        target.mEndTimeTextView = finder.castView(view, R.id.work_list_end_time, "field 'mEndTimeTextView'");
        view = finder.findRequiredView(source, R.id.work_list_submit_button, "field 'mSubmitView'");
        // No castView is needed here because the field is declared as a plain View, so the found
        // view is stored as it is.
        target.mSubmitView = view;
        view = finder.findRequiredView(source, R.id.work_list_add_edit_toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.work_list_add_edit_toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.add_edit_work_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.add_edit_work_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.customer_container, "field 'mCustomerContainer'");
        target.mCustomerContainer = finder.castView(view, R.id.customer_container, "field 'mCustomerContainer'");
        view = finder.findRequiredView(source, R.id.contract_container, "field 'mContractContainer'");
        target.mContractContainer = finder.castView(view, R.id.contract_container, "field 'mContractContainer'");
        view = finder.findRequiredView(source, R.id.type_container, "field 'mTypeContainer'");
        target.mTypeContainer = finder.castView(view, R.id.type_container, "field 'mTypeContainer'");
        view = finder.findRequiredView(source, R.id.work_list_type, "field 'mTypeTextView'");
        target.mTypeTextView = finder.castView(view, R.id.work_list_type, "field 'mTypeTextView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference lets the views be released after unbind. Any later use of these
        // fields in the activity would meet null.
        target.mContractSpinner = null;
        target.mCustomerSpinner = null;
        target.mStartTimeTextView = null;
        target.mEndTimeTextView = null;
        target.mSubmitView = null;
        target.mToolbar = null;
        target.mTitle = null;
        target.mCustomerContainer = null;
        target.mContractContainer = null;
        target.mTypeContainer = null;
        target.mTypeTextView = null;
    }
}
