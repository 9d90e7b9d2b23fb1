/*
 * Connects a label-and-value row holder to the title, value and arrow views of its row. Each view
 * is looked up by id in the source and cast to TextView through the finder. unbind nulls all three
 * fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class OverTimeApplyDetail$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends OverTimeApplyDetail.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
      View view;
    view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
    target.mValueTextView = (TextView) finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
    view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    target.mArrowTextView = (TextView) finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
  }

  /**
   * Drops the holder's view references, the same three that bind assigned.
   */
  @Override
  public void unbind(T target) {
    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mArrowTextView = null;
  }
}
