/*
 * Looks up each of the seven views the overtime screen's fields need in the given source, casts
 * each to its field's declared type and stores it on the target; unbind later clears the same
 * fields. findRequiredView fails with the quoted field description when an id is absent, so a
 * layout lacking any of these ids stops binding. The back view is stored uncast, as a plain View.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class  OverTimeApplication$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplication> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
    target.mBackButton = view;
    view = finder.findRequiredView(source, R.id.over_time_right_button, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.over_time_right_button, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.over_time_delete_button, "field 'mDeleteButton'");
    target.mDeleteButton = finder.castView(view, R.id.over_time_delete_button, "field 'mDeleteButton'");
    view = finder.findRequiredView(source, R.id.over_time_edit_button, "field 'mEditButton'");
    target.mEditButton = finder.castView(view, R.id.over_time_edit_button, "field 'mEditButton'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding references to the views; it
   * assumes bind ran first.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mTitleTextView = null;
    target.mBackButton = null;
    target.mRightButton = null;
    target.mDeleteButton = null;
    target.mEditButton = null;
  }
}
