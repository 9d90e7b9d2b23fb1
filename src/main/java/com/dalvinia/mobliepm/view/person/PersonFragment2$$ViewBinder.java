/*
 * Copies the fragment's header, refresh and list views out of an inflated layout into its fields,
 * and empties those fields again. bind looks up each view by id with findRequiredView and casts it
 * to the field's type. A missing id or a view of the wrong class therefore fails at bind time,
 * with the quoted field name in the error. unbind sets the same eight fields back to null, so the
 * fragment no longer holds the old view tree.
 */
package com.dalvinia.mobliepm.view.person;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;

public class PersonFragment2$$ViewBinder<T extends com.dalvinia.mobliepm.view.person.PersonFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once for each inflated layout, from ButterKnife.bind(this, view) in the fragment's
   * onCreateView. Every later use of these fields depends on this call having succeeded.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_container, "field 'viewHeaderContainer'");
    target.viewHeaderContainer = (RelativeLayout) finder.castView(view, R.id.header_container, "field 'viewHeaderContainer'");
    view = finder.findRequiredView(source, R.id.head_bg, "field 'viewHeadBg'");
    target.viewHeadBg = (ImageView) finder.castView(view, R.id.head_bg, "field 'viewHeadBg'");
    view = finder.findRequiredView(source, R.id.head_bg_show, "field 'viewHeadBgShow'");
    target.viewHeadBgShow = (ImageView) finder.castView(view, R.id.head_bg_show, "field 'viewHeadBgShow'");
    view = finder.findRequiredView(source, R.id.head, "field 'viewHead'");
    target.viewHead = (RoundedImageView) finder.castView(view, R.id.head, "field 'viewHead'");
    view = finder.findRequiredView(source, R.id.name, "field 'viewName'");
    target.viewName = (TextView) finder.castView(view, R.id.name, "field 'viewName'");
    view = finder.findRequiredView(source, R.id.dept, "field 'viewDept'");
    target.viewDept = (TextView) finder.castView(view, R.id.dept, "field 'viewDept'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
    target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Clears exactly the fields that bind set. After this the fragment must not touch them until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.viewHeaderContainer = null;
    target.viewHeadBg = null;
    target.viewHeadBgShow = null;
    target.viewHead = null;
    target.viewName = null;
    target.viewDept = null;
    target.mRefresh = null;
    target.mRecyclerView = null;
  }
}
