/*
 * Looks up five required views in source by id, casts each to the type of the matching
 * WorkListActivity field and stores it there; unbind sets the same five fields back to null.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalvinia.mobliepm.R;

public class WorkListActivity$$ViewBinder<T extends com.dalvinia.mobliepm.view.worklist.WorkListActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error ButterKnife raises when no view with this
        // id exists in source.
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        // The id and the field are named differently: the duty_container view goes into container,
        // which later hosts the record list.
        view = finder.findRequiredView(source, R.id.duty_container, "field 'container'");
        target.container = finder.castView(view, R.id.duty_container, "field 'container'");
        view = finder.findRequiredView(source, R.id.calendarView, "field 'calendarView'");
        target.calendarView = finder.castView(view, R.id.calendarView, "field 'calendarView'");
        view = finder.findRequiredView(source, R.id.work_list_toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.work_list_toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.work_list_total_count, "field 'mTotalCount'");
        target.mTotalCount = finder.castView(view, R.id.work_list_total_count, "field 'mTotalCount'");
    }

    /**
     * Dropping these references lets the views be released while the activity object itself is
     * still held.
     */
    @Override
    public void unbind(T target) {
        target.title = null;
        target.container = null;
        target.calendarView = null;
        target.mToolbar = null;
        target.mTotalCount = null;
    }
}
