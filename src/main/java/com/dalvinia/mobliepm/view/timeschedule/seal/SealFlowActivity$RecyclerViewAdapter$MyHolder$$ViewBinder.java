/*
 * Fills the five views of a seal flow row holder from the row layout, and clears them again.
 * MyHolder's constructor calls ButterKnife.bind with its item view, so source here is that
 * inflated row and each id is looked up inside it. Each view is required and is cast to its
 * field's type, and the quoted field name labels the error if one is missing. unbind nulls exactly
 * the fields that bind sets.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealFlowActivity$RecyclerViewAdapter$MyHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.seal.SealFlowActivity.RecyclerViewAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.<ImageView>castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.executor, "field 'mExecutorTextView'");
    target.mExecutorTextView = finder.<TextView>castView(view, R.id.executor, "field 'mExecutorTextView'");
    view = finder.findRequiredView(source, R.id.result, "field 'mResultTextView'");
    target.mResultTextView = finder.<TextView>castView(view, R.id.result, "field 'mResultTextView'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTextView'");
    target.mTimeTextView = finder.<TextView>castView(view, R.id.time, "field 'mTimeTextView'");
    view = finder.findRequiredView(source, R.id.comment, "field 'mCommentTextView'");
    target.mCommentTextView = finder.<TextView>castView(view, R.id.comment, "field 'mCommentTextView'");
  }

  /**
   * After this the holder's view fields are null, and onBindViewHolder dereferences them, so the
   * holder must be bound again before reuse.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mExecutorTextView = null;
    target.mResultTextView = null;
    target.mTimeTextView = null;
    target.mCommentTextView = null;
  }
}
