/*
 * Connects a time row holder to its start value, end value and title views, each found by id in
 * the source and cast to TextView; unbind nulls all three.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyDetail$RecyclerViewAdapter$TimeHolder$$ViewBinder<T extends OverTimeApplyDetail.RecyclerViewAdapter.TimeHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
      View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    target.mStartTime = (TextView) finder.castView(view, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_end_value, "field 'mEndTime'");
    target.mEndTime = (TextView) finder.castView(view, R.id.list_item_over_time_end_value, "field 'mEndTime'");
    // This title id is the same one the label-and-value row binds, but each holder searches only
    // the row view it is bound to, so the ids don't clash.
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.list_item_over_time_title, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mStartTime = null;
    target.mEndTime = null;
    target.mTitle = null;
  }
}
