/*
 * Fills one dictionary row holder's icon, title, tip, value and arrow fields from its item view,
 * and the adapter then sets them for each row from that row's definition.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealAddActivity$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends SealAddActivity.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when the holder's constructor binds it to the inflated row. All five views are required
   * and each is cast to its field's type, so a row layout missing any of these ids fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_tip, "field 'mTipTextView'");
    target.mTipTextView = finder.castView(view, R.id.list_item_over_time_tip, "field 'mTipTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
    target.mValueTextView = finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    target.mArrowTextView = finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
  }

  /**
   * Clears all five view references set by bind, in the same order.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mTipTextView = null;
    target.mValueTextView = null;
    target.mArrowTextView = null;
  }
}
