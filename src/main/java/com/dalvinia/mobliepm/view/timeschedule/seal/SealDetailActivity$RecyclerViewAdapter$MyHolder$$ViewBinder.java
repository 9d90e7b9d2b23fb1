/*
 * Attaches the row views of a MyHolder list item, which has an icon, a title, a tip, a value and
 * an arrow. bind finds each view by id in source and casts it, and unbind clears the five fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealDetailActivity$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends SealDetailActivity.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The list_item_over_time ids come from the inflated list_item_normal_seal row layout. A missing
   * id fails with the named field as its description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_tip, "field 'mTipTextView'");
    target.mTipTextView = finder.castView(view, R.id.list_item_over_time_tip, "field 'mTipTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
    target.mValueTextView = finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    target.mArrowTextView = finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
  }

  /**
   * Drops every reference that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mTipTextView = null;
    target.mValueTextView = null;
    target.mArrowTextView = null;
  }
}
