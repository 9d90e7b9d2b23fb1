/*
 * Binds eight view fields of a TaskDetailActivity to views found by layout id, and clears them
 * again. For each field, bind looks the view up and then casts it to the field's type. unbind sets
 * the same fields to null, and the activity's late network callbacks test for that null.
 */
package com.dalvinia.mobliepm.view.task;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

/**
 * The type parameter lets one binder serve TaskDetailActivity or any subclass. Fields are assigned
 * directly, so they must not be private.
 */
public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.date_list, "field 'mDataRecyclerView'");
    target.mDataRecyclerView = (RecyclerView) finder.castView(view, R.id.date_list, "field 'mDataRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'");
    target.mSwipeRefreshWidget = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'");
    view = (View) finder.findRequiredView(source, R.id.load_view, "field 'mLoadTextView'");
    target.mLoadTextView = (TextView) finder.castView(view, R.id.load_view, "field 'mLoadTextView'");
    view = (View) finder.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
    target.mCloseButton = (Button) finder.castView(view, R.id.close_button, "field 'mCloseButton'");
    view = (View) finder.findRequiredView(source, R.id.task_detail_confirm_task, "field 'mConfirmTaskButton'");
    target.mConfirmTaskButton = (Button) finder.castView(view, R.id.task_detail_confirm_task, "field 'mConfirmTaskButton'");
    view = (View) finder.findRequiredView(source, R.id.do_action_button, "field 'mDoActionButton'");
    target.mDoActionButton = (ImageView) finder.castView(view, R.id.do_action_button, "field 'mDoActionButton'");
    view = (View) finder.findRequiredView(source, R.id.task_detail_follow_button, "field 'followButton'");
    target.followButton = (ImageView) finder.castView(view, R.id.task_detail_follow_button, "field 'followButton'");
    // progress is declared as a plain View, so it needs no cast.
    view = (View) finder.findRequiredView(source, R.id.task_detail_load_progress, "field 'progress'");
    target.progress = view;
  }

  @Override
  public void unbind(T target) {
    target.mDataRecyclerView = null;
    target.mSwipeRefreshWidget = null;
    target.mLoadTextView = null;
    target.mCloseButton = null;
    target.mConfirmTaskButton = null;
    target.mDoActionButton = null;
    target.followButton = null;
    target.progress = null;
  }
}
