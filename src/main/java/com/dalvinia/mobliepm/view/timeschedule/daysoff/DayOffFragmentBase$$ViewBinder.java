/*
 * Looks up the swipe refresh layout and the recycler view in the fragment's inflated root view,
 * stores them in the fragment's fields, and clears both fields again on unbind.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffFragmentBase$$ViewBinder<T extends DayOffFragmentBase> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present: findRequiredView fails when it is missing, and castView casts the
   * view to the field's type, with the quoted text naming the field in either error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.schedule_base_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.schedule_base_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * After this runs, code in the fragment that checks mRefresh for null treats the view as gone.
   */
  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
