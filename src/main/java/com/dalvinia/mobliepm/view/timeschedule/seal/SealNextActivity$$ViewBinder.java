/*
 * Connects the seal next-approval screen's fields to its layout. bind looks up each view by
 * resource id in the source and casts it into the matching field of the target; unbind clears the
 * same five fields. Because every lookup uses findRequiredView, bind must run after the layout is
 * set.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealNextActivity$$ViewBinder<T extends com.dalvinia.mobliepm.view.timeschedule.seal.SealNextActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The description string names the field, and it appears in the error if the id is missing
        // or the view is not a Toolbar.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'viewToolbar'");
        target.viewToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'viewToolbar'");
        view = finder.findRequiredView(source, R.id.title, "field 'viewTitle'");
        target.viewTitle = (TextView) finder.castView(view, R.id.title, "field 'viewTitle'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefresh'");
        target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mRefresh'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitView'");
        target.mSubmitView = (TextView) finder.castView(view, R.id.submit, "field 'mSubmitView'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, so the target must be bound again before those
        // views are read.
        target.viewToolbar = null;
        target.viewTitle = null;
        target.mRefresh = null;
        target.mRecyclerView = null;
        target.mSubmitView = null;
    }
}
