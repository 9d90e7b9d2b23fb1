/*
 * Fills the eight view fields of an overtime list row holder from its item view, looking each up
 * by id and casting it to the field's type, and sets every one back to null on unbind. The
 * holder's constructor triggers this binding, so all fields are set before the adapter first fills
 * a row.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.StatusTextView;

public class TimeScheduleFragmentBase2$BaseAdapter$OverTimeViewHolderBase$$ViewBinder<T extends TimeScheduleFragmentBase2.BaseAdapter.OverTimeViewHolderBase> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup is required, so the row layout must supply all eight ids; a missing id or a view
   * of the wrong type stops binding with an error that names the field.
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
    // statusView is cast to the project's StatusTextView, whose color the adapter sets from the
    // row's status code.
    view = finder.findRequiredView(source, R.id.status, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.status, "field 'statusView'");
  }

  /**
   * Clearing every field lets the holder stop referencing the row's views.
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
