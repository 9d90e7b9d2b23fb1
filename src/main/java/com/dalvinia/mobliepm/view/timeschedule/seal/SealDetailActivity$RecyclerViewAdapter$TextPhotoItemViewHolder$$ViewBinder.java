/*
 * Attaches the views of the text-and-photo row to a TextPhotoItemViewHolder: a title, a remark,
 * the comment EditText and six image slot containers. unbind nulls the same nine fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealDetailActivity$RecyclerViewAdapter$TextPhotoItemViewHolder$$ViewBinder<T extends SealDetailActivity.RecyclerViewAdapter.TextPhotoItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.edit_item_comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.edit_item_comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.edit_item_img1, "field 'iamge1'");
    // There is no castView call here because the iamge fields are declared as plain View, so the
    // found view is stored as it is.
    target.iamge1 = view;
    view = finder.findRequiredView(source, R.id.edit_item_img2, "field 'iamge2'");
    target.iamge2 = view;
    view = finder.findRequiredView(source, R.id.edit_item_img3, "field 'iamge3'");
    target.iamge3 = view;
    view = finder.findRequiredView(source, R.id.edit_item_img4, "field 'iamge4'");
    target.iamge4 = view;
    view = finder.findRequiredView(source, R.id.edit_item_img5, "field 'iamge5'");
    target.iamge5 = view;
    view = finder.findRequiredView(source, R.id.edit_item_img6, "field 'iamge6'");
    target.iamge6 = view;
  }

  /**
   * Clears the title, remark, comment and all six image slot references.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.remark = null;
    target.comment = null;
    target.iamge1 = null;
    target.iamge2 = null;
    target.iamge3 = null;
    target.iamge4 = null;
    target.iamge5 = null;
    target.iamge6 = null;
  }
}
