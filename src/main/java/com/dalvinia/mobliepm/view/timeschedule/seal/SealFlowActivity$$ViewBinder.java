/*
 * Copies the four views that SealFlowActivity's layout declares into its annotated fields, and
 * drops them again. bind looks each id up in source through the Finder and casts the view to the
 * field's type. The quoted field name goes into the error ButterKnife raises if a view is missing.
 * unbind nulls the same fields, so it has to name each field that bind sets.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealFlowActivity$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.seal.SealFlowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'viewToolbar'");
    target.viewToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'viewToolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
    target.viewTitle = finder.<TextView>castView(view, R.id.title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = finder.<SwipeRefreshLayout>castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Leaves all four fields null, so any use of them after this needs a fresh bind.
   */
  @Override public void unbind(T target) {
    target.viewToolbar = null;
    target.viewTitle = null;
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
