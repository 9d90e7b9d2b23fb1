/*
 * Binds OverTimeSummaryHolder's date, type, project and reason TextViews from the summary card
 * layout by resource id, casting each to its field type, and nulls them again in unbind. A missing
 * id makes findRequiredView fail with the quoted field name, so the card layout must contain all
 * four ids.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyConfirm$RecyclerViewAdapter$OverTimeSummaryHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm.RecyclerViewAdapter.OverTimeSummaryHolder>
    implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.over_time_confirm_item_date, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.over_time_confirm_item_date, "field 'mDateTextView'");

    view = finder.findRequiredView(source, R.id.over_time_confirm_item_type, "field 'mTypeTextView'");
    target.mTypeTextView = finder.castView(view, R.id.over_time_confirm_item_type, "field 'mTypeTextView'");

    view = finder.findRequiredView(source, R.id.over_time_confirm_item_project, "field 'mProjectTextView'");
    target.mProjectTextView = finder.castView(view, R.id.over_time_confirm_item_project, "field 'mProjectTextView'");

    view = finder.findRequiredView(source, R.id.over_time_confirm_item_reason, "field 'mReasonTextView'");
    target.mReasonTextView = finder.castView(view, R.id.over_time_confirm_item_reason, "field 'mReasonTextView'");
  }

  @Override public void unbind(T target) {
    target.mDateTextView = null;
    target.mTypeTextView = null;
    target.mProjectTextView = null;
    target.mReasonTextView = null;
  }
}
