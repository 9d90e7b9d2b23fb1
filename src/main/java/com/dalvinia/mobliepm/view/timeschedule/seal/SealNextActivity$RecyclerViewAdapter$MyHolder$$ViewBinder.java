/*
 * Wires the approver picker row holder to its item view. bind finds the icon, title, tip, value
 * and arrow views by id inside the row view given as source and casts each into the holder field
 * that onBindViewHolder fills; unbind nulls the same five fields. Each lookup is required, so the
 * row layout must contain all five ids.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealNextActivity$RecyclerViewAdapter$MyHolder$$ViewBinder
        <T extends com.dalvinia.mobliepm.view.timeschedule.seal.SealNextActivity.RecyclerViewAdapter.MyHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // If the view is missing or has the wrong type, the error names the field given in this
        // description string.
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = (ImageView) finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.list_item_over_time_title, "field 'mTitleTextView'");
        target.mTitleTextView =
                (TextView) finder.castView(view, R.id.list_item_over_time_title, "field 'mTitleTextView'");
        view = finder.findRequiredView(source, R.id.list_item_over_time_tip, "field 'mTipTextView'");
        target.mTipTextView = (TextView) finder.castView(view, R.id.list_item_over_time_tip, "field 'mTipTextView'");
        view = finder.findRequiredView(source, R.id.list_item_over_time_value, "field 'mValueTextView'");
        target.mValueTextView =
                (TextView) finder.castView(view, R.id.list_item_over_time_value, "field 'mValueTextView'");
        view = finder.findRequiredView(source, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
        target.mArrowTextView =
                (TextView) finder.castView(view, R.id.list_item_over_time_arrow, "field 'mArrowTextView'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, releasing the row's views from the holder.
        target.mImageView = null;
        target.mTitleTextView = null;
        target.mTipTextView = null;
        target.mValueTextView = null;
        target.mArrowTextView = null;
    }
}
