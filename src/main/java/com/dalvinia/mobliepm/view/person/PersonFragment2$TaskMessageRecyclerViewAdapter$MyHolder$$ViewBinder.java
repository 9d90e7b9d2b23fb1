/*
 * Fills a list row holder's icon, title and value views from the row layout by id, checking that
 * each exists and has the expected type. It clears the three fields again on unbind. The holder's
 * constructor triggers bind for every row it creates.
 */
package com.dalvinia.mobliepm.view.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class PersonFragment2$TaskMessageRecyclerViewAdapter$MyHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.person.PersonFragment2.TaskMessageRecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'viewIcon'");
    target.viewIcon = (ImageView) finder.castView(view, R.id.icon, "field 'viewIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
    target.viewTitle = (TextView) finder.castView(view, R.id.title, "field 'viewTitle'");
    view = finder.findRequiredView(source, R.id.value, "field 'viewValue'");
    target.viewValue = (TextView) finder.castView(view, R.id.value, "field 'viewValue'");
  }

  /**
   * Nulls only the three row fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.viewIcon = null;
    target.viewTitle = null;
    target.viewValue = null;
  }
}
