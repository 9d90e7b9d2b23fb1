/*
 * Connects the views of an AddEditWorkActivity layout to the activity's package-private fields,
 * and clears them again. bind looks up each id in source through the Butter Knife finder, which
 * fails with the quoted field description if the view is missing. It then casts the view to the
 * field's declared type. unbind nulls the same eleven fields so the activity stops holding the
 * views. bind must run after the layout is set and before any code reads these fields.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class AddEditWorkActivity$$ViewBinder<T extends AddEditWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.work_list_submit_button, "field 'mSubmitView'");
    // The submit and delete fields are declared as plain View, so the found view is stored without
    // castView.
    target.mSubmitView = view;
    view = finder.findRequiredView(source, R.id.work_list_delete_button, "field 'mDeleteView'");
    target.mDeleteView = view;
    view = finder.findRequiredView(source, R.id.work_list_type, "field 'mWorkTypeSpinner'");
    target.mWorkTypeSpinner = finder.castView(view, R.id.work_list_type, "field 'mWorkTypeSpinner'");
    view = finder.findRequiredView(source, R.id.work_list_add_edit_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.work_list_add_edit_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.work_list_start_edit_time, "field 'mCountWorkTime'");
    target.mCountWorkTime = finder.castView(view, R.id.work_list_start_edit_time, "field 'mCountWorkTime'");
    view = finder.findRequiredView(source, R.id.add_edit_work_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.add_edit_work_title, "field 'mTitle'");
  }

  /**
   * Mirrors bind field for field: a field added to bind must also be nulled here.
   */
  @Override public void unbind(T target) {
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
  }
}
