/*
 * Binds the fragment's SwipeRefreshLayout and RecyclerView from the inflated root passed as
 * source, failing with the quoted field name if either id is absent; unbind clears both
 * references.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class TimeScheduleFragmentBase$$ViewBinder<T extends TimeScheduleFragmentBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.schedule_base_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.schedule_base_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
