/*
 * Attaches the seal detail screen's views to the fields of a SealDetailActivity. bind finds each
 * required view by resource id inside source and casts it to the field's declared type. unbind
 * clears the same ten fields again.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealDetailActivity$$ViewBinder<T extends SealDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the target field, so ButterKnife can name that field
   * when a required id is missing from the inflated layout. Fields are assigned in order, so a
   * failure partway through leaves the earlier fields already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'viewToolbar'");
    target.viewToolbar = finder.castView(view, R.id.toolbar, "field 'viewToolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'viewSubTitle'");
    target.viewSubTitle = finder.castView(view, R.id.sub_title, "field 'viewSubTitle'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.flow, "field 'viewFlow'");
    target.viewFlow = finder.castView(view, R.id.flow, "field 'viewFlow'");
    view = finder.findRequiredView(source, R.id.reject, "field 'viewReject'");
    target.viewReject = finder.castView(view, R.id.reject, "field 'viewReject'");
    view = finder.findRequiredView(source, R.id.approve, "field 'viewApprove'");
    target.viewApprove = finder.castView(view, R.id.approve, "field 'viewApprove'");
    view = finder.findRequiredView(source, R.id.delete, "field 'viewDelete'");
    target.viewDelete = finder.castView(view, R.id.delete, "field 'viewDelete'");
    view = finder.findRequiredView(source, R.id.done, "field 'viewDone'");
    target.viewDone = finder.castView(view, R.id.done, "field 'viewDone'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the activity stops holding references to its
   * views.
   */
  @Override public void unbind(T target) {
    target.viewToolbar = null;
    target.viewTitle = null;
    target.viewSubTitle = null;
    target.mRefresh = null;
    target.mRecyclerView = null;
    target.viewFlow = null;
    target.viewReject = null;
    target.viewApprove = null;
    target.viewDelete = null;
    target.viewDone = null;
  }
}
