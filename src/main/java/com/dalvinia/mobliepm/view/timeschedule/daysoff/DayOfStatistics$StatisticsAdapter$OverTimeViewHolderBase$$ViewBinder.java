/*
 * Attaches the six row views of a day-off record holder to its fields and detaches them, in
 * ButterKnife's ViewBinder form. The holder's constructor calls ButterKnife.bind with the inflated
 * row view as source, so each required id is searched inside that row. Every lookup throws if the
 * id is missing, and each castView throws if the type differs.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.View;

import com.dalvinia.mobliepm.R;

public class DayOfStatistics$StatisticsAdapter$OverTimeViewHolderBase$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOfStatistics.StatisticsAdapter.OverTimeViewHolderBase> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.time, "field 'timeView'");
        target.timeView = (android.widget.TextView) finder.castView(view, R.id.time, "field 'timeView'");
        view = (View) finder.findRequiredView(source, R.id.people_container, "field 'peopleContainerView'");
        target.peopleContainerView = (android.widget.LinearLayout) finder.castView(view, R.id.people_container, "field 'peopleContainerView'");
        view = (View) finder.findRequiredView(source, R.id.people_caption, "field 'peopleCaptionView'");
        target.peopleCaptionView = (android.widget.TextView) finder.castView(view, R.id.people_caption, "field 'peopleCaptionView'");
        view = (View) finder.findRequiredView(source, R.id.people, "field 'peopleView'");
        target.peopleView = (android.widget.TextView) finder.castView(view, R.id.people, "field 'peopleView'");
        view = (View) finder.findRequiredView(source, R.id.type, "field 'typeView'");
        target.typeView = (android.widget.TextView) finder.castView(view, R.id.type, "field 'typeView'");
        // statusView is cast to the project's StatusTextView, so the row layout must use that
        // class for the status id.
        view = (View) finder.findRequiredView(source, R.id.status, "field 'statusView'");
        target.statusView = (com.dalvinia.mobliepm.common.ui.StatusTextView) finder.castView(view, R.id.status, "field 'statusView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the same six fields bind filled.
        target.timeView = null;
        target.peopleContainerView = null;
        target.peopleCaptionView = null;
        target.peopleView = null;
        target.typeView = null;
        target.statusView = null;
    }
}
