/*
 * Binds the time row: the start-time text view and the spinner. The spinner sits under the id
 * named for the end value.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffApplyDetail$RecyclerViewAdapter$TimeHolder$$ViewBinder<T extends DayOffApplyDetail.RecyclerViewAdapter.TimeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    target.mStartTime = finder.castView(view, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    // The view at this id must actually be a Spinner, or castView fails for the 'mSpinner' field.
    view = finder.findRequiredView(source, R.id.list_item_over_time_end_value, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.list_item_over_time_end_value, "field 'mSpinner'");
  }

  @Override public void unbind(T target) {
    target.mStartTime = null;
    target.mSpinner = null;
  }
}
