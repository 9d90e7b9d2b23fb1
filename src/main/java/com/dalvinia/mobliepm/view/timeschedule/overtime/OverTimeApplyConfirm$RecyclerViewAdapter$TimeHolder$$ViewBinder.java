/*
 * Binds TimeHolder's start, end, title and notice TextViews by resource id and clears them in
 * unbind. The title id is the same one MyHolder binds, so both row layouts must carry a view with
 * that id.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyConfirm$RecyclerViewAdapter$TimeHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm.RecyclerViewAdapter.TimeHolder>
    implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    // These bindings must be in place before TimeHolder's constructor attaches click listeners to
    // the start and end fields.
    view = finder.findRequiredView(source, R.id.list_item_over_time_start_value, "field 'mStartTime'");
    target.mStartTime = finder.castView(view, R.id.list_item_over_time_start_value, "field 'mStartTime'");

    view = finder.findRequiredView(source, R.id.list_item_over_time_end_value, "field 'mEndTime'");
    target.mEndTime = finder.castView(view, R.id.list_item_over_time_end_value, "field 'mEndTime'");

    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTile'");
    target.mTile = finder.castView(view, R.id.list_item_over_time_title, "field 'mTile'");

    view = finder.findRequiredView(source, R.id.over_time_notice, "field 'mNotice'");
    target.mNotice = finder.castView(view, R.id.over_time_notice, "field 'mNotice'");
  }

  @Override public void unbind(T target) {
    target.mStartTime = null;
    target.mEndTime = null;
    target.mTile = null;
    target.mNotice = null;
  }
}
