/*
 * Binds the five views of the work list screen into fields of a WorkListActivity2 and clears them
 * again. bind looks up each view by its resource id through the ButterKnife finder and casts it to
 * the field's type. unbind nulls the same fields so the activity stops holding the views.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class WorkListActivity2$$ViewBinder<T extends WorkListActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error the finder reports when this id is missing from
    // the layout or the view has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.work_list_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.work_list_toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.refresh_view, "field 'mRefresh'");
    target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_view, "field 'mRefresh'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.empty_tip, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty_tip, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.mToolbar = null;
    target.mRefresh = null;
    target.mRecyclerView = null;
    target.emptyView = null;
  }
}
