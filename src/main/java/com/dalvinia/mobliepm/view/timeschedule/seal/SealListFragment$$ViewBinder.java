/*
 * Connects the fragment's refresh layout and list view to their layout ids. bind looks up each id
 * in the source view and stores the view in the matching field. unbind clears both fields so the
 * fragment no longer holds the views.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealListFragment$$ViewBinder<T extends SealListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.schedule_base_refresh, "field 'mRefresh'");
    target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.schedule_base_refresh, "field 'mRefresh'");
    view = (View) finder.findRequiredView(source, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.schedule_base_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
