/*
 * Implements ButterKnife's ViewBinder for OverTimeApplyConfirm. bind finds each required view in
 * source by resource id, casts it to the type of the matching field and assigns it directly on the
 * activity. unbind sets the same seven fields back to null. findRequiredView fails when an id is
 * absent from the layout, and the quoted description names the field in that error.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyConfirm$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm>
    implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");

    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");

    view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");

    view = finder.findRequiredView(source, R.id.over_time_sub_title, "field 'mSubTitleTextView'");
    target.mSubTitleTextView = finder.castView(view, R.id.over_time_sub_title, "field 'mSubTitleTextView'");

    view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
    // There is no castView here because mBackButton is declared as a plain View, so the found view
    // is assigned as is.
    target.mBackButton = view;

    view = finder.findRequiredView(source, R.id.over_time_right_button, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.over_time_right_button, "field 'mRightButton'");

    view = finder.findRequiredView(source, R.id.over_time_delete_button, "field 'mDeleteButton'");
    target.mDeleteButton = finder.castView(view, R.id.over_time_delete_button, "field 'mDeleteButton'");
  }

  /**
   * Clearing every bound field drops the activity's references to its views, so bind must run
   * again before any of them is used.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mTitleTextView = null;
    target.mSubTitleTextView = null;
    target.mBackButton = null;
    target.mRightButton = null;
    target.mDeleteButton = null;
  }
}
