/*
 * Binds the nine TextViews of one over-time record row: start and end date, each split into a
 * month view and an hour view, plus type, duration, project, reason and status. Every lookup is
 * required, so a row layout missing any of these ids fails on binding. unbind nulls all nine
 * fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class TimeScheduleFragmentBase$BaseAdapter$OverTimeViewHolderBase$$ViewBinder<T extends TimeScheduleFragmentBase.BaseAdapter.OverTimeViewHolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The month and hour views are filled separately by onBindViewHolder, after it splits a
    // formatted "MM-dd HH:mm" string at its space.
    view = finder.findRequiredView(source, R.id.over_time_records_item_date_start_month, "field 'mDateStartMonthTextView'");
    target.mDateStartMonthTextView = finder.castView(view, R.id.over_time_records_item_date_start_month, "field 'mDateStartMonthTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_date_start_hour, "field 'mDateStartHourTextView'");
    target.mDateStartHourTextView = finder.castView(view, R.id.over_time_records_item_date_start_hour, "field 'mDateStartHourTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_date_end_month, "field 'mDateEndMonthTextView'");
    target.mDateEndMonthTextView = finder.castView(view, R.id.over_time_records_item_date_end_month, "field 'mDateEndMonthTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_date_end_hour, "field 'mDateEndHourTextView'");
    target.mDateEndHourTextView = finder.castView(view, R.id.over_time_records_item_date_end_hour, "field 'mDateEndHourTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_type, "field 'mTypeTextView'");
    target.mTypeTextView = finder.castView(view, R.id.over_time_records_item_type, "field 'mTypeTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_over_time, "field 'mOverTimeTextView'");
    target.mOverTimeTextView = finder.castView(view, R.id.over_time_records_item_over_time, "field 'mOverTimeTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_project, "field 'mProjectTextView'");
    target.mProjectTextView = finder.castView(view, R.id.over_time_records_item_project, "field 'mProjectTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_reason, "field 'mReasonTextView'");
    target.mReasonTextView = finder.castView(view, R.id.over_time_records_item_reason, "field 'mReasonTextView'");
    // Status is the one view whose text colour onBindViewHolder changes, depending on the row's
    // status and the logged-in user's role.
    view = finder.findRequiredView(source, R.id.over_time_records_item_status, "field 'mStatusTextView'");
    target.mStatusTextView = finder.castView(view, R.id.over_time_records_item_status, "field 'mStatusTextView'");
  }

  /**
   * Clears every field set in bind, so the holder no longer keeps the row's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mDateStartMonthTextView = null;
    target.mDateStartHourTextView = null;
    target.mDateEndMonthTextView = null;
    target.mDateEndHourTextView = null;
    target.mTypeTextView = null;
    target.mOverTimeTextView = null;
    target.mProjectTextView = null;
    target.mReasonTextView = null;
    target.mStatusTextView = null;
  }
}
