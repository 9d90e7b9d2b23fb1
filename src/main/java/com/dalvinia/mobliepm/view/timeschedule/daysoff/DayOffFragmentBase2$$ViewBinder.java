/*
 * Binds the fragment's swipe-refresh layout and recycler view from the inflated root by resource
 * ID. It also clears both references on unbind. A missing view or one of the wrong type makes
 * findRequiredView or castView fail, with the quoted field description in the error.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffFragmentBase2$$ViewBinder<T extends DayOffFragmentBase2> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.schedule_base_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.schedule_base_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Drops both view references so the fragment no longer holds the old views.
   */
  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
