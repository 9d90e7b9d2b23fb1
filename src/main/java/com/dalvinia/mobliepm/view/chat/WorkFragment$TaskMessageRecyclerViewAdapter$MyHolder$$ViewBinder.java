/*
 * Fills the three view fields of a grid tile holder from the tile layout, looking each one up in
 * source by id. bind must run before the holder sets text, images or visibility, and unbind clears
 * all three fields to null.
 */
package com.dalvinia.mobliepm.view.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class WorkFragment$TaskMessageRecyclerViewAdapter$MyHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.chat.WorkFragment.TaskMessageRecyclerViewAdapter.MyHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_species, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_species, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    // top_layout is stored without a cast because mTopView is declared as a plain View.
    view = finder.findRequiredView(source, R.id.top_layout, "field 'mTopView'");
    target.mTopView = view;
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.imageView = null;
    target.mTopView = null;
  }
}
