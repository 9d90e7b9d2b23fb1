/*
 * Connects the OverTimeStatistics screen's annotated view fields to its inflated layout through
 * ButterKnife's ViewBinder contract. bind looks up each view by resource id in the given source
 * and casts it to the field's declared type. unbind later clears the same nine fields. bind must
 * run before the activity touches any of these fields, which its onCreate ensures by binding right
 * after setContentView.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class OverTimeStatistics$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeStatistics> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes the same two steps: a required lookup, which fails with the quoted field
   * description if the id is absent from the layout, then a cast to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_schedule_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.time_schedule_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.over_time_statistics_item_start_time_day, "field 'mStartTimeDayTextView'");
    target.mStartTimeDayTextView = finder.castView(view, R.id.over_time_statistics_item_start_time_day, "field 'mStartTimeDayTextView'");
    view = finder.findRequiredView(source, R.id.over_time_statistics_item_end_time_day, "field 'mEndTimeDayTextView'");
    target.mEndTimeDayTextView = finder.castView(view, R.id.over_time_statistics_item_end_time_day, "field 'mEndTimeDayTextView'");
    view = finder.findRequiredView(source, R.id.over_time_statistics_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.over_time_statistics_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.over_time_statistics_over_hour_total, "field 'mOverHourTotalTextView'");
    target.mOverHourTotalTextView = finder.castView(view, R.id.over_time_statistics_over_hour_total, "field 'mOverHourTotalTextView'");
    view = finder.findRequiredView(source, R.id.over_time_statistics_over_total, "field 'mOverTotalTextView'");
    target.mOverTotalTextView = finder.castView(view, R.id.over_time_statistics_over_total, "field 'mOverTotalTextView'");
    // The back control is stored as a plain View, so no cast is needed and any view type in the
    // layout is accepted for this id.
    view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
    target.mBackButton = view;
    view = finder.findRequiredView(source, R.id.time_schedule_swipe_view, "field 'mSwipeResfresh'");
    target.mSwipeResfresh = finder.castView(view, R.id.time_schedule_swipe_view, "field 'mSwipeResfresh'");
  }

  /**
   * Nulling every field releases the views, so the target no longer holds references into the
   * layout after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mTitleTextView = null;
    target.mStartTimeDayTextView = null;
    target.mEndTimeDayTextView = null;
    target.mNameTextView = null;
    target.mOverHourTotalTextView = null;
    target.mOverTotalTextView = null;
    target.mBackButton = null;
    target.mSwipeResfresh = null;
  }
}
