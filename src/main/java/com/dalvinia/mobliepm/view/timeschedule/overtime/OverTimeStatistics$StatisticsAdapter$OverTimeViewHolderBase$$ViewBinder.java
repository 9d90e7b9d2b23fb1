/*
 * Binds the eight row views of an overtime record list item onto the adapter's view holder through
 * ButterKnife's ViewBinder contract. The holder's constructor calls ButterKnife.bind on the
 * inflated item view, which runs bind here, and unbind clears the same fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class OverTimeStatistics$StatisticsAdapter$OverTimeViewHolderBase$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeStatistics.StatisticsAdapter.OverTimeViewHolderBase> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: each id is looked up in the item view and cast to the holder field's
   * type. An item layout missing one of these ids therefore fails the bind with the quoted field
   * name rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customer, "field 'customerView'");
    target.customerView = finder.castView(view, R.id.customer, "field 'customerView'");
    view = finder.findRequiredView(source, R.id.contract, "field 'contractView'");
    target.contractView = finder.castView(view, R.id.contract, "field 'contractView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.people_container, "field 'peopleContainerView'");
    target.peopleContainerView = finder.castView(view, R.id.people_container, "field 'peopleContainerView'");
    view = finder.findRequiredView(source, R.id.people_caption, "field 'peopleCaptionView'");
    target.peopleCaptionView = finder.castView(view, R.id.people_caption, "field 'peopleCaptionView'");
    view = finder.findRequiredView(source, R.id.people, "field 'peopleView'");
    target.peopleView = finder.castView(view, R.id.people, "field 'peopleView'");
    view = finder.findRequiredView(source, R.id.type, "field 'typeView'");
    target.typeView = finder.castView(view, R.id.type, "field 'typeView'");
    view = finder.findRequiredView(source, R.id.status, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.status, "field 'statusView'");
  }

  /**
   * Clears each bound field so the holder drops its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.customerView = null;
    target.contractView = null;
    target.timeView = null;
    target.peopleContainerView = null;
    target.peopleCaptionView = null;
    target.peopleView = null;
    target.typeView = null;
    target.statusView = null;
  }
}
