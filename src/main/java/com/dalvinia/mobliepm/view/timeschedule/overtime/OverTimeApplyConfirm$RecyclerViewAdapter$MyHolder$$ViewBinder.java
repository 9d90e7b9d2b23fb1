/*
 * Binds MyHolder's title, value and arrow TextViews from its item view by resource id and clears
 * them again in unbind. Binding must finish before MyHolder's constructor reads the arrow's text
 * colours, which is why ButterKnife.bind comes straight after super there.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyConfirm$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm.RecyclerViewAdapter.MyHolder>
    implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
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
