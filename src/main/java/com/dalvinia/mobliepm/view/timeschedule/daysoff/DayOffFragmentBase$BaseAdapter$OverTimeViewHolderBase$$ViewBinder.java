/*
 * Fills the eight TextView fields of a day-off row holder from that row's view and clears them on
 * unbind, so the adapter can write a record's dates, type, hours, reason and status without
 * looking up views on each bind.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffFragmentBase$BaseAdapter$OverTimeViewHolderBase$$ViewBinder<T extends DayOffFragmentBase.BaseAdapter.OverTimeViewHolderBase> implements ButterKnife.ViewBinder<T> {
  /**
   * Called once per holder from its constructor. Each lookup is required, so a row layout that
   * lacks any of these ids fails at holder creation instead of at bind time. castView casts the
   * view to TextView to match the field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.over_time_records_item_reason, "field 'mReasonTextView'");
    target.mReasonTextView = finder.castView(view, R.id.over_time_records_item_reason, "field 'mReasonTextView'");
    view = finder.findRequiredView(source, R.id.over_time_records_item_status, "field 'mStatusTextView'");
    target.mStatusTextView = finder.castView(view, R.id.over_time_records_item_status, "field 'mStatusTextView'");
  }

  /**
   * Nulls every bound field. A holder must be bound again before onBindViewHolder can write to it.
   */
  @Override public void unbind(T target) {
    target.mDateStartMonthTextView = null;
    target.mDateStartHourTextView = null;
    target.mDateEndMonthTextView = null;
    target.mDateEndHourTextView = null;
    target.mTypeTextView = null;
    target.mOverTimeTextView = null;
    target.mReasonTextView = null;
    target.mStatusTextView = null;
  }
}
