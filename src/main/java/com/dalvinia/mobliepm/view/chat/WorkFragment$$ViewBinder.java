/*
 * Connects WorkFragment's recycler view and banner fields to its inflated layout. bind looks each
 * view up in source by id and casts it to the field's type, failing with the quoted field
 * description if a view is missing. unbind sets both fields back to null.
 */
package com.dalvinia.mobliepm.view.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dalvinia.mobliepm.R;

public class WorkFragment$$ViewBinder<T extends com.dalvinia.mobliepm.view.chat.WorkFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_message_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.task_message_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'mConvenientBanner'");
    target.mConvenientBanner = finder.castView(view, R.id.convenientBanner, "field 'mConvenientBanner'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mConvenientBanner = null;
  }
}
