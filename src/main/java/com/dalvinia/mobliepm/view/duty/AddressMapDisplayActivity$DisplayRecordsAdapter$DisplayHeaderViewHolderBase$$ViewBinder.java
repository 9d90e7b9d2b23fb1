/*
 * Binds the two views of a record item layout to the holder's fields and clears them again on
 * unbind.
 */
package com.dalvinia.mobliepm.view.duty;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class AddressMapDisplayActivity$DisplayRecordsAdapter$DisplayHeaderViewHolderBase$$ViewBinder<T extends AddressMapDisplayActivity.DisplayRecordsAdapter.DisplayHeaderViewHolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_date, "field 'mRecordDate'");
    target.mRecordDate = finder.castView(view, R.id.record_date, "field 'mRecordDate'");
    // The target field is a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.display_image, "field 'view'");
    target.view = view;
  }

  @Override public void unbind(T target) {
    target.mRecordDate = null;
    target.view = null;
  }
}
