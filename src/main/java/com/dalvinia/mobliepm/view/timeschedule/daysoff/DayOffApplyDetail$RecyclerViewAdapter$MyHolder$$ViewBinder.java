/*
 * Binds the title, value and arrow text views of a plain title/value row by id into the holder's
 * fields, and unbind nulls them again.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffApplyDetail$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends DayOffApplyDetail.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids must exist in the row layout the holder is inflated with, or the required-view
    // lookup fails.
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
    target.mValueTextView = finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    target.mArrowTextView = finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
  }

  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mArrowTextView = null;
  }
}
