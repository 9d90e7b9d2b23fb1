/*
 * Fills the details row holder. The title, remark and comment edit box are cast to their field
 * types, while the six image slot containers are kept as plain views because the adapter looks up
 * each slot's image, add logo and delete button itself.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealAddActivity$RecyclerViewAdapter$TextPhotoItemViewHolder$$ViewBinder<T extends SealAddActivity.RecyclerViewAdapter.TextPhotoItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs inside the holder's constructor before it gathers iamge1 to iamge6 into its slot list, so
   * all six must be set by then; each lookup is required and fails on a missing id.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.edit_item_comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.edit_item_comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.edit_item_img1, "field 'iamge1'");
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
   * Clears all nine references set in bind.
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
