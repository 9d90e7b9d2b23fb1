/*
 * Binds the six header and pager views of a TimeScheduleBase screen from source. For each id,
 * findRequiredView looks the view up and castView converts it to the field's declared type. The
 * quoted field name is used in the error when a view is missing or has the wrong type. unbind
 * clears the same six fields.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.task.ViewPagerIndicator;

public class TimeScheduleBase$$ViewBinder<T extends TimeScheduleBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.table_indicator, "field 'mViewPagerIndicator'");
    target.mViewPagerIndicator = finder.castView(view, R.id.table_indicator, "field 'mViewPagerIndicator'");
    view = finder.findRequiredView(source, R.id.time_schedule_view_pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.time_schedule_view_pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.over_time_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.over_time_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.over_time_back_layout, "field 'mBackButton'");
    // mBackButton is declared as a plain View, so the found view is assigned without castView.
    target.mBackButton = view;
    view = finder.findRequiredView(source, R.id.over_time_right_button, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.over_time_right_button, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.over_time_left_button, "field 'mLeftButton'");
    target.mLeftButton = finder.castView(view, R.id.over_time_left_button, "field 'mLeftButton'");
  }

  /**
   * Call this only after bind; afterwards every bound field is null, so any later use of them in
   * the target fails.
   */
  @Override public void unbind(T target) {
    target.mViewPagerIndicator = null;
    target.mPager = null;
    target.mTitleTextView = null;
    target.mBackButton = null;
    target.mRightButton = null;
    target.mLeftButton = null;
  }
}
