/*
 * Connects the seal-add screen's toolbar, swipe-refresh layout, recycler list and submit button to
 * the activity's fields, looking each up by id and casting it to the field's type. Every lookup is
 * required, so a layout missing one of these ids makes bind fail instead of leaving a field null.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealAddActivity$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.seal.SealAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'viewToolbar'");
    target.viewToolbar = finder.castView(view, R.id.toolbar, "field 'viewToolbar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitView'");
    target.mSubmitView = finder.castView(view, R.id.submit, "field 'mSubmitView'");
  }

  /**
   * Drops the four view references set in bind, so the activity stops holding those views.
   */
  @Override public void unbind(T target) {
    target.viewToolbar = null;
    target.mRefresh = null;
    target.mRecyclerView = null;
    target.mSubmitView = null;
  }
}
