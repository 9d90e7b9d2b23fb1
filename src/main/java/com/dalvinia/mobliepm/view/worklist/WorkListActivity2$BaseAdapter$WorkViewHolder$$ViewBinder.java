/*
 * Binds the four views of one work record row into a WorkViewHolder and releases them. bind finds
 * each required view under the row's source view by id and casts it, so a row layout lacking any
 * of these ids fails at bind time. unbind sets the same four fields back to null.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.StatusTextView;

public class WorkListActivity2$BaseAdapter$WorkViewHolder$$ViewBinder<T extends WorkListActivity2.BaseAdapter.WorkViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cell_work_record_customer, "field 'customer'");
    target.customer = (TextView) finder.castView(view, R.id.cell_work_record_customer, "field 'customer'");
    view = (View) finder.findRequiredView(source, R.id.cell_work_record_contract, "field 'contract'");
    target.contract = (TextView) finder.castView(view, R.id.cell_work_record_contract, "field 'contract'");
    view = (View) finder.findRequiredView(source, R.id.cell_work_record_execute_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.cell_work_record_execute_time, "field 'time'");
    view = (View) finder.findRequiredView(source, R.id.status, "field 'statusView'");
    // This view must be a StatusTextView because the holder sets its color as well as its text.
    target.statusView = (StatusTextView) finder.castView(view, R.id.status, "field 'statusView'");
  }

  @Override public void unbind(T target) {
    target.customer = null;
    target.contract = null;
    target.time = null;
    target.statusView = null;
  }
}
