/*
 * Binds the time row's start-time TextView and its duration Spinner by resource id, and nulls both
 * on unbind. The spinner sits under the id list_item_over_time_end_value, so that id holds the
 * selected duration rather than a separate end time.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffApply$RecyclerViewAdapter$TimeHolder$$ViewBinder<T extends DayOffApply.RecyclerViewAdapter.TimeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    target.mStartTime = (TextView) finder.castView(view, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_end_value, "field 'mSpinner'");
    target.mSpinner = (Spinner) finder.castView(view, R.id.list_item_over_time_end_value, "field 'mSpinner'");
  }

  @Override public void unbind(T target) {
    target.mStartTime = null;
    target.mSpinner = null;
  }
}
