/*
 * Connects ContactListActivity's view fields to the views of its layout and lets them go again.
 * bind looks up each id in source through the Finder, casts the view to the field's type and
 * stores it on the target, while unbind sets the same nine fields back to null. The activity's
 * ButterKnife.bind(this) in onCreate reaches bind, so every annotated field is usable only after
 * that call, and any onCreate code touching a view must come after it.
 */
package com.dalvinia.mobliepm.view.contact;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.BoreLetterBar;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class ContactListActivity$$ViewBinder<T extends com.dalvinia.mobliepm.view.contact.ContactListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and cast fails fast: findRequiredView throws when the id is absent from source,
   * and castView throws when the view has another type, with the quoted text naming the field in
   * the error. A layout that drops or retypes one of these ids therefore stops onCreate at once
   * instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'viewToolbar'");
    target.viewToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'viewToolbar'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
    target.viewTitle = (TextView) finder.castView(view, R.id.title, "field 'viewTitle'");
    view = (View) finder.findRequiredView(source, R.id.search_keyword, "field 'viewKeyword'");
    target.viewKeyword = (EditText) finder.castView(view, R.id.search_keyword, "field 'viewKeyword'");
    view = (View) finder.findRequiredView(source, R.id.search_clear, "field 'viewClear'");
    target.viewClear = (ImageView) finder.castView(view, R.id.search_clear, "field 'viewClear'");
    view = (View) finder.findRequiredView(source, R.id.refresh_view, "field 'mRefreshView'");
    target.mRefreshView = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_view, "field 'mRefreshView'");
    view = (View) finder.findRequiredView(source, R.id.expand_list_view, "field 'expandList'");
    target.expandList = (ExpandableStickyListHeadersListView) finder.castView(view, R.id.expand_list_view, "field 'expandList'");
    view = (View) finder.findRequiredView(source, R.id.child_type_filter, "field 'childTypeFilter'");
    target.childTypeFilter = (BoreLetterBar) finder.castView(view, R.id.child_type_filter, "field 'childTypeFilter'");
    view = (View) finder.findRequiredView(source, R.id.child_type_filter_text, "field 'childTypeFilterText'");
    target.childTypeFilterText = (TextView) finder.castView(view, R.id.child_type_filter_text, "field 'childTypeFilterText'");
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = (TextView) finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
  }

  /**
   * Dropping the references lets the views be collected while the target object lives on; any
   * later read of these fields yields null.
   */
  @Override public void unbind(T target) {
    target.viewToolbar = null;
    target.viewTitle = null;
    target.viewKeyword = null;
    target.viewClear = null;
    target.mRefreshView = null;
    target.expandList = null;
    target.childTypeFilter = null;
    target.childTypeFilterText = null;
    target.mEmptyView = null;
  }
}
