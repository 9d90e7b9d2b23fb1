/*
 * Finds the start time, end time and notice text views of the planned-time row and assigns them to
 * the holder; unbind nulls the same three fields. The holder's constructor attaches click
 * listeners to both time views right after this binding, so they must be bound by then.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class  OverTimeApplication$RecyclerViewAdapter$TimeHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplication.RecyclerViewAdapter.TimeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    target.mStartTime = finder.castView(view, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_end_value, "field 'mEndTime'");
    target.mEndTime = finder.castView(view, R.id.list_item_over_time_end_value, "field 'mEndTime'");
    view = finder.findRequiredView(source, R.id.over_time_notice, "field 'mNotice'");
    target.mNotice = finder.castView(view, R.id.over_time_notice, "field 'mNotice'");
  }

  @Override public void unbind(T target) {
    target.mStartTime = null;
    target.mEndTime = null;
    target.mNotice = null;
  }
}
