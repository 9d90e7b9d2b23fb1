/*
 * Connects the nine view fields of DayOfStatistics to views in its content layout and clears them
 * again, in ButterKnife's ViewBinder form. bind looks up each id with findRequiredView, which
 * throws when the id is absent from source. It then casts the view to the field's type with
 * castView, which throws on a type mismatch. The quoted field description goes into either error
 * message. unbind sets every field it filled back to null.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;

import com.dalvinia.mobliepm.R;

public class DayOfStatistics$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOfStatistics> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // source is the activity itself when ButterKnife.bind(this) is called, so the ids are
        // searched in the layout set by setContentView.
        view = (View) finder.findRequiredView(source, R.id.time_schedule_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) finder.castView(view, R.id.time_schedule_recycler_view, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
        target.mTitleTextView = (android.widget.TextView) finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
        view = (View) finder.findRequiredView(source, R.id.over_time_statistics_item_start_time_day, "field 'mStartTimeDayTextView'");
        target.mStartTimeDayTextView = (android.widget.TextView) finder.castView(view, R.id.over_time_statistics_item_start_time_day, "field 'mStartTimeDayTextView'");
        view = (View) finder.findRequiredView(source, R.id.over_time_statistics_item_end_time_day, "field 'mEndTimeDayTextView'");
        target.mEndTimeDayTextView = (android.widget.TextView) finder.castView(view, R.id.over_time_statistics_item_end_time_day, "field 'mEndTimeDayTextView'");
        view = (View) finder.findRequiredView(source, R.id.over_time_statistics_name, "field 'mNameTextView'");
        target.mNameTextView = (android.widget.TextView) finder.castView(view, R.id.over_time_statistics_name, "field 'mNameTextView'");
        view = (View) finder.findRequiredView(source, R.id.day_off_statistics_daysoff_total, "field 'mDaysOffTotalTextView'");
        target.mDaysOffTotalTextView = (android.widget.TextView) finder.castView(view, R.id.day_off_statistics_daysoff_total, "field 'mDaysOffTotalTextView'");
        view = (View) finder.findRequiredView(source, R.id.day_off_statistics_total_leave_days, "field 'mLeaveDaysTextView'");
        target.mLeaveDaysTextView = (android.widget.TextView) finder.castView(view, R.id.day_off_statistics_total_leave_days, "field 'mLeaveDaysTextView'");
        // mBackButton is declared as a plain View, so it is assigned without castView and any view
        // type with this id is accepted.
        view = (View) finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
        target.mBackButton = view;
        view = (View) finder.findRequiredView(source, R.id.time_schedule_swipe_view, "field 'mSwipeResfresh'");
        target.mSwipeResfresh = (android.support.v4.widget.SwipeRefreshLayout) finder.castView(view, R.id.time_schedule_swipe_view, "field 'mSwipeResfresh'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same fields in the same order as bind; code that reads them afterwards gets
        // null.
        target.mRecyclerView = null;
        target.mTitleTextView = null;
        target.mStartTimeDayTextView = null;
        target.mEndTimeDayTextView = null;
        target.mNameTextView = null;
        target.mDaysOffTotalTextView = null;
        target.mLeaveDaysTextView = null;
        target.mBackButton = null;
        target.mSwipeResfresh = null;
    }
}
