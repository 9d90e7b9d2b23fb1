/*
 * Binds the six views that a DayOffScheduleBase screen needs from their layout ids to its fields,
 * and clears them again. bind looks up each id through the Finder, which throws with the quoted
 * field name if the view is missing, then casts the view to the field's type. unbind nulls the
 * same six fields so the target no longer holds the views.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.task.ViewPagerIndicator;

public class DayOffScheduleBase$$ViewBinder<T extends DayOffScheduleBase> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup reuses the one local view variable. The string only labels the field in the
        // error raised when the id is absent.
        view = finder.findRequiredView(source, R.id.table_indicator, "field 'mViewPagerIndicator'");
        target.mViewPagerIndicator = (ViewPagerIndicator) finder.castView(view, R.id.table_indicator, "field 'mViewPagerIndicator'");
        view = finder.findRequiredView(source, R.id.time_schedule_view_pager, "field 'mPager'");
        target.mPager = (ViewPager) finder.castView(view, R.id.time_schedule_view_pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
        target.mTitleTextView = (TextView) finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
        // The back field is a plain View, so this is the one binding with no cast.
        view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
        target.mBackButton = view;
        view = finder.findRequiredView(source, R.id.over_time_right_button, "field 'mRightButton'");
        target.mRightButton = (ImageView) finder.castView(view, R.id.over_time_right_button, "field 'mRightButton'");
        view = finder.findRequiredView(source, R.id.over_time_left_button, "field 'mLeftButton'");
        target.mLeftButton = (ImageView) finder.castView(view, R.id.over_time_left_button, "field 'mLeftButton'");
    }

    /**
     * Must mirror bind: every field that bind set is reset here.
     */
    @Override
    public void unbind(T target) {
        target.mViewPagerIndicator = null;
        target.mPager = null;
        target.mTitleTextView = null;
        target.mBackButton = null;
        target.mRightButton = null;
        target.mLeftButton = null;
    }
}
