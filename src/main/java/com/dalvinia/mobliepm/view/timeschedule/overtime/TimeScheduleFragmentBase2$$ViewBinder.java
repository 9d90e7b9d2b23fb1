/*
 * Connects the fragment's swipe-refresh layout and list fields to views found by id in the source,
 * and clears both fields again on unbind.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class TimeScheduleFragmentBase2$$ViewBinder<T extends TimeScheduleFragmentBase2> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without either id stops binding with an error naming
    // the field.
    view = finder.findRequiredView(source, R.id.schedule_base_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.schedule_base_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Nulling the fields drops the fragment's references to its views; they must be bound again
   * before use.
   */
  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
