/*
 * Wires a day-off row holder's six child views from its item view by resource ID, and nulls them
 * again on unbind. The adapter's onBindViewHolder fills these fields and the holder's click
 * handler relies on the bound item view. Each ID must exist in the row layout with a compatible
 * type. Otherwise the lookup or cast fails and names the field in the error message.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.StatusTextView;

public class DayOffFragmentBase2$BaseAdapter$OverTimeViewHolderBase$$ViewBinder<T extends DayOffFragmentBase2.BaseAdapter.OverTimeViewHolderBase>
    implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair looks one ID up in source and casts it to the declared field type. The order does
   * not matter because every field is independent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // The status view is cast to StatusTextView, so the row layout must use that widget for
    // R.id.status; the adapter calls setColor on it.
    view = finder.findRequiredView(source, R.id.status, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.status, "field 'statusView'");
  }

  /**
   * Clears every bound view so a discarded holder keeps no references to its layout.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.peopleContainerView = null;
    target.peopleCaptionView = null;
    target.peopleView = null;
    target.typeView = null;
    target.statusView = null;
  }
}
