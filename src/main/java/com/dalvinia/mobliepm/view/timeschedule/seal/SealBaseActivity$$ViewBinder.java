/*
 * Attaches the views of SealBaseActivity's layout to its fields by id, and clears them again on
 * unbind. Each lookup goes through findRequiredView, which fails with the quoted field name when
 * the id is absent from the source, and castView then converts the view to the field's type.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.task.ViewPagerIndicator;

public class SealBaseActivity$$ViewBinder<T extends SealBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'viewToolbar'");
    target.viewToolbar = finder.castView(view, R.id.toolbar, "field 'viewToolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
    target.viewTitle = finder.castView(view, R.id.title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.table_indicator, "field 'viewPagerIndicator'");
    target.viewPagerIndicator = finder.castView(view, R.id.table_indicator, "field 'viewPagerIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  /**
   * Clears every bound field so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.viewToolbar = null;
    target.viewTitle = null;
    target.viewPagerIndicator = null;
    target.viewPager = null;
  }
}
