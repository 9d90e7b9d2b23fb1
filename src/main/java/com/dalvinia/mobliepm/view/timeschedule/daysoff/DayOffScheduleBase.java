/*
 * Abstract day-off screen that inflates a shared layout with a tab indicator, a pager, a title and
 * three header buttons, and binds them via ButterKnife. Subclasses supply the tab titles through
 * getTableItems, which onCreate calls twice: once for the tab count and once for the titles. The
 * back button finishes the screen, the right button opens DayOffApply for a result with request
 * code 400, and the left button opens DayOfStatistics.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.ViewPagerIndicator;

import java.util.List;

public abstract class DayOffScheduleBase extends BaseActivity {
    @Bind(R.id.table_indicator)
    ViewPagerIndicator mViewPagerIndicator;
    @Bind(R.id.time_schedule_view_pager)
    ViewPager mPager;
    @Bind(R.id.over_time_title)
    TextView mTitleTextView;
    @Bind(R.id.over_time_back_layout)
    View mBackButton;
    @Bind(R.id.over_time_right_button)
    ImageView mRightButton;
    @Bind(R.id.over_time_left_button)
    ImageView mLeftButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_off_schedule_base);
        // Binding has to follow setContentView, since the bound views exist only after the layout
        // is inflated; before that every field is null.
        ButterKnife.bind(this);
        // The visible tab count equals the number of titles, so a list of two titles gives two
        // tabs.
        mViewPagerIndicator.setVisibleTabCount(getTableItems().size());
        mViewPagerIndicator.setTabItemTitles(getTableItems());
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DayOffScheduleBase.this, DayOffApply.class);
                // Request code 400 identifies this launch when the result comes back to
                // onActivityResult.
                startActivityForResult(intent, 400);
            }
        });
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DayOffScheduleBase.this, DayOfStatistics.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setStartBarColor(int color) {
        // The color argument is ignored, and the day-off header color is always passed up instead.
        super.setStartBarColor(getResources().getColor(R.color.day_off_header_background));
    }

    protected abstract List<String> getTableItems();
    /**
     * Callback a page uses to report a count for the tab at the given index.
     */
    public interface NotifyItemCount {
        void notifyItemCount(int count, int index);
    }
}
