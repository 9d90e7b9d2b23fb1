/*
 * Connects the overtime detail screen's eight view fields to views in its inflated layout, and
 * later lets go of them. bind looks up each id in the source through the finder and casts the view
 * to the field's type. The description string passed with each lookup names the field in the error
 * ButterKnife raises when the view is missing or of another type. unbind clears the same fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyDetail$$ViewBinder<T extends OverTimeApplyDetail> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
      View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.over_time_sub_title, "field 'mSubTitleTextView'");
    target.mSubTitleTextView = (TextView) finder.castView(view, R.id.over_time_sub_title, "field 'mSubTitleTextView'");
    // mBackButton is declared as a plain View, so it is assigned without a cast and the back area
    // may be any kind of view.
    view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
    target.mBackButton = view;
    view = finder.findRequiredView(source, R.id.over_time_right_button, "field 'mRightButton'");
    target.mRightButton = (ImageView) finder.castView(view, R.id.over_time_right_button, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.over_time_edit_button, "field 'mEditButton'");
    target.mEditButton = (ImageView) finder.castView(view, R.id.over_time_edit_button, "field 'mEditButton'");
    view = finder.findRequiredView(source, R.id.over_time_delete_button, "field 'mDeleteButton'");
    target.mDeleteButton = (ImageView) finder.castView(view, R.id.over_time_delete_button, "field 'mDeleteButton'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer refers to its views; any read of
   * them afterwards yields null.
   */
  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mTitleTextView = null;
    target.mSubTitleTextView = null;
    target.mBackButton = null;
    target.mRightButton = null;
    target.mEditButton = null;
    target.mDeleteButton = null;
  }
}
