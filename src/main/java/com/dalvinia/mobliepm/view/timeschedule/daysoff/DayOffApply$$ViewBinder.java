/*
 * Binds the seven view fields of a DayOffApply screen to views looked up by resource id, and
 * clears them again. bind finds each view in source as a required view and casts it to the field's
 * declared type before storing it. unbind sets every field back to null so the target no longer
 * holds on to the views.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffApply$$ViewBinder<T extends DayOffApply> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
    // mBackButton is declared as a plain View, so the found view is stored as it is, with no cast.
    target.mBackButton = view;
    view = finder.findRequiredView(source, R.id.over_time_right_button, "field 'mRightButton'");
    target.mRightButton = (TextView) finder.castView(view, R.id.over_time_right_button, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.over_time_delete_button, "field 'mDeleteButton'");
    target.mDeleteButton = (ImageView) finder.castView(view, R.id.over_time_delete_button, "field 'mDeleteButton'");
    view = finder.findRequiredView(source, R.id.over_time_edit_button, "field 'mEditButton'");
    target.mEditButton = (ImageView) finder.castView(view, R.id.over_time_edit_button, "field 'mEditButton'");
  }

  /**
   * Clears the same seven fields that bind fills; a field added to bind needs a matching line
   * here, or the target keeps that view after unbinding.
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
