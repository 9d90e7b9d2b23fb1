/*
 * Binds a text-and-photo row: the title and remark labels, the comment editor and six image slot
 * containers. unbind nulls all nine fields. The six slots are kept as plain View because each is a
 * container that the adapter later searches for its own image, add-logo and delete children.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class DayOffApplyDetail$RecyclerViewAdapter$TextPhotoItemViewHolder$$ViewBinder<T extends DayOffApplyDetail.RecyclerViewAdapter.TextPhotoItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.edit_item_comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.edit_item_comment, "field 'comment'");
    // No cast here, since the field type is View.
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
