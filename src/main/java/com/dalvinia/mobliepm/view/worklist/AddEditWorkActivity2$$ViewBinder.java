/*
 * Connects the activity's annotated view fields to the views of its inflated layout. bind looks up
 * each resource id in the source through the ButterKnife finder, casts the view to the field's
 * declared type and stores it on the target. unbind sets every one of those same 21 fields back to
 * null. The activity calls ButterKnife.bind(this) in onCreate, so these fields are usable only
 * after that call and until unbind runs.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class AddEditWorkActivity2$$ViewBinder<T extends com.dalvinia.mobliepm.view.worklist.AddEditWorkActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each id is found first and then cast, and the quoted
    // text names the field in the exception ButterKnife raises when a required view is missing or
    // has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.work_list_contract, "field 'mContractSpinner'");
    target.mContractSpinner = finder.castView(view, R.id.work_list_contract, "field 'mContractSpinner'");
    view = finder.findRequiredView(source, R.id.work_list_customer, "field 'mCustomerSpinner'");
    target.mCustomerSpinner = finder.castView(view, R.id.work_list_customer, "field 'mCustomerSpinner'");
    view = finder.findRequiredView(source, R.id.work_list_desc, "field 'mDescEditView'");
    target.mDescEditView = finder.castView(view, R.id.work_list_desc, "field 'mDescEditView'");
    view = finder.findRequiredView(source, R.id.work_list_end_time, "field 'mEndTimeTextView'");
    target.mEndTimeTextView = finder.castView(view, R.id.work_list_end_time, "field 'mEndTimeTextView'");
    view = finder.findRequiredView(source, R.id.work_list_start_time, "field 'mStartTimeTextView'");
    target.mStartTimeTextView = finder.castView(view, R.id.work_list_start_time, "field 'mStartTimeTextView'");
    // The submit and delete buttons are declared as plain View, so they are stored without a cast
    // and any view type in the layout is accepted.
    view = finder.findRequiredView(source, R.id.work_list_submit_button, "field 'mSubmitView'");
    target.mSubmitView = view;
    view = finder.findRequiredView(source, R.id.work_list_delete_button, "field 'mDeleteView'");
    target.mDeleteView = view;
    view = finder.findRequiredView(source, R.id.work_list_type, "field 'mWorkTypeSpinner'");
    target.mWorkTypeSpinner = finder.castView(view, R.id.work_list_type, "field 'mWorkTypeSpinner'");
    // The toolbar must be bound here because onCreate passes it to setSupportActionBar right after
    // binding. A missing id therefore fails inside bind rather than later.
    view = finder.findRequiredView(source, R.id.work_list_add_edit_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.work_list_add_edit_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.work_list_start_edit_time, "field 'mCountWorkTime'");
    target.mCountWorkTime = finder.castView(view, R.id.work_list_start_edit_time, "field 'mCountWorkTime'");
    view = finder.findRequiredView(source, R.id.add_edit_work_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.add_edit_work_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'viewSubTitle'");
    target.viewSubTitle = finder.castView(view, R.id.sub_title, "field 'viewSubTitle'");
    view = finder.findRequiredView(source, R.id.customer_container, "field 'mCustomerContainer'");
    target.mCustomerContainer = finder.castView(view, R.id.customer_container, "field 'mCustomerContainer'");
    view = finder.findRequiredView(source, R.id.contract_container, "field 'mContractContainer'");
    target.mContractContainer = finder.castView(view, R.id.contract_container, "field 'mContractContainer'");
    view = finder.findRequiredView(source, R.id.type_container, "field 'mTypeContainer'");
    target.mTypeContainer = finder.castView(view, R.id.type_container, "field 'mTypeContainer'");
    view = finder.findRequiredView(source, R.id.reason_container, "field 'mReasonContainer'");
    target.mReasonContainer = finder.castView(view, R.id.reason_container, "field 'mReasonContainer'");
    // This id is cast to LinearLayout, so the layout's view with this id has to be a LinearLayout
    // or a subclass, or binding fails.
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = finder.castView(view, R.id.action_bar, "field 'mActionBar'");
    view = finder.findRequiredView(source, R.id.reason_text, "field 'mReasonText'");
    target.mReasonText = finder.castView(view, R.id.reason_text, "field 'mReasonText'");
    view = finder.findRequiredView(source, R.id.arrow_customer, "field 'mArrowCustomer'");
    target.mArrowCustomer = finder.castView(view, R.id.arrow_customer, "field 'mArrowCustomer'");
    view = finder.findRequiredView(source, R.id.arrow_contract, "field 'mArrowContract'");
    target.mArrowContract = finder.castView(view, R.id.arrow_contract, "field 'mArrowContract'");
    view = finder.findRequiredView(source, R.id.arrow_type, "field 'mArrowType'");
    target.mArrowType = finder.castView(view, R.id.arrow_type, "field 'mArrowType'");
  }

  /**
   * Clears exactly the fields that bind set, releasing the target's view references. After this,
   * any access to them in the activity sees null.
   */
  @Override
  public void unbind(T target) {
    target.mContractSpinner = null;
    target.mCustomerSpinner = null;
    target.mDescEditView = null;
    target.mEndTimeTextView = null;
    target.mStartTimeTextView = null;
    target.mSubmitView = null;
    target.mDeleteView = null;
    target.mWorkTypeSpinner = null;
    target.mToolbar = null;
    target.mCountWorkTime = null;
    target.mTitle = null;
    target.viewSubTitle = null;
    target.mCustomerContainer = null;
    target.mContractContainer = null;
    target.mTypeContainer = null;
    target.mReasonContainer = null;
    target.mActionBar = null;
    target.mReasonText = null;
    target.mArrowCustomer = null;
    target.mArrowContract = null;
    target.mArrowType = null;
  }
}
