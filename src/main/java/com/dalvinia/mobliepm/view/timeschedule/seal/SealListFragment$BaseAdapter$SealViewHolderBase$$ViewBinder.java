/*
 * Fills the six views of one seal list row on its view holder, and clears them again in unbind.
 * bind looks up each id in the row view through the finder, which requires the view to exist and
 * casts it to the field's type. The text passed with each lookup names the field in the error
 * raised when a view is missing or has the wrong type.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.StatusTextView;

public class SealListFragment$BaseAdapter$SealViewHolderBase$$ViewBinder<T extends SealListFragment.BaseAdapter.SealViewHolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
    target.viewTitle = (TextView) finder.castView(view, R.id.title, "field 'viewTitle'");
    view = (View) finder.findRequiredView(source, R.id.time, "field 'viewTime'");
    target.viewTime = (TextView) finder.castView(view, R.id.time, "field 'viewTime'");
    view = (View) finder.findRequiredView(source, R.id.author, "field 'viewAuthor'");
    target.viewAuthor = (TextView) finder.castView(view, R.id.author, "field 'viewAuthor'");
    view = (View) finder.findRequiredView(source, R.id.flow_user, "field 'viewFlowUser'");
    target.viewFlowUser = (TextView) finder.castView(view, R.id.flow_user, "field 'viewFlowUser'");
    view = (View) finder.findRequiredView(source, R.id.action_user, "field 'viewActionUser'");
    target.viewActionUser = (TextView) finder.castView(view, R.id.action_user, "field 'viewActionUser'");
    // The cast is to the custom status text view, so the row layout must use that class for this
    // id and not a plain text view.
    view = (View) finder.findRequiredView(source, R.id.status, "field 'statusView'");
    target.statusView = (StatusTextView) finder.castView(view, R.id.status, "field 'statusView'");
  }

  @Override public void unbind(T target) {
    target.viewTitle = null;
    target.viewTime = null;
    target.viewAuthor = null;
    target.viewFlowUser = null;
    target.viewActionUser = null;
    target.statusView = null;
  }
}
