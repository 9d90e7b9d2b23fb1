/*
 * Binds the title, value and arrow text views of one MyHolder row by resource id, and nulls them
 * on unbind. Each lookup is required and each view is cast to TextView; the quoted string only
 * names the target field.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffApply$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends DayOffApply.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
    target.mValueTextView = (TextView) finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    target.mArrowTextView = (TextView) finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
  }

  /**
   * Resets the three fields that bind filled, in the same order.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mArrowTextView = null;
  }
}
