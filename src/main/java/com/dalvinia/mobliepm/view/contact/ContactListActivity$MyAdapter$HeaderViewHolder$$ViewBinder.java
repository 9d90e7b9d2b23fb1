/*
 * Fills and clears the title TextView of a sticky section header holder: bind finds R.id.title in
 * the header row and casts it, throwing if it is missing or of another type, and unbind sets it
 * back to null.
 */
package com.dalvinia.mobliepm.view.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class ContactListActivity$MyAdapter$HeaderViewHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.contact.ContactListActivity.MyAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
