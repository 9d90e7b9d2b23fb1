/*
 * Finds the title, value and arrow text views of one dictionary or text form row in the given
 * source and assigns them, cast, to the holder's fields; unbind sets the same three fields back to
 * null. Binding fails at the first missing id, naming the field in the error.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class  OverTimeApplication$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplication.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
    target.mValueTextView = finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    target.mArrowTextView = finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
  }

  /**
   * Clears exactly the three fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mArrowTextView = null;
  }
}
