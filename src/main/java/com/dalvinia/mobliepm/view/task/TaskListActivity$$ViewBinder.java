/*
 * Binds the four @Bind fields of TaskListActivity: each view is looked up by its ID in source, the
 * frame container is also cast to FrameLayout, and unbind clears all four references so the
 * activity no longer holds the views.
 */
package com.dalvinia.mobliepm.view.task;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class TaskListActivity$$ViewBinder<T extends TaskListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error that findRequiredView raises when the
    // layout has no view with this ID.
    view = finder.findRequiredView(source, R.id.task_back, "field 'mBackView'");
    target.mBackView = view;
    view = finder.findRequiredView(source, R.id.contract_info, "field 'mFilterButton'");
    target.mFilterButton = view;
    view = finder.findRequiredView(source, R.id.task_add, "field 'mAddButton'");
    target.mAddButton = view;
    view = finder.findRequiredView(source, R.id.frame_layout_container, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.frame_layout_container, "field 'mFrameLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mBackView = null;
    target.mFilterButton = null;
    target.mAddButton = null;
    target.mFrameLayout = null;
  }
}
