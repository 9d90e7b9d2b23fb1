/*
 * Connects a MyHolder's two text fields to views in its item layout. bind looks up the title and
 * count views by id, requires both to exist and names the field if one is absent, then casts each
 * to its field's type.
 */
package com.dalvinia.mobliepm.view.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class PersonFragment$TaskMessageRecyclerViewAdapter$MyHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.person.PersonFragment.TaskMessageRecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_species, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_species, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCountView'");
    target.mCountView = finder.castView(view, R.id.count, "field 'mCountView'");
  }

  /**
   * Clears both references so the holder no longer holds the item views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mCountView = null;
  }
}
