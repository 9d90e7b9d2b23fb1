/*
 * Base activity for the over-time screens. onCreate inflates the shared layout, binds the tab
 * indicator, pager, title and three header buttons, and sizes the indicator from the titles the
 * subclass returns in getTableItems. Back closes the screen. The right button opens
 * OverTimeApplication for a result with request code 400, and the left button opens
 * OverTimeStatistics. The status bar colour is always the header background colour, whatever value
 * is passed in.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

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

public abstract class TimeScheduleBase extends BaseActivity {

    @Bind(R.id.table_indicator) ViewPagerIndicator mViewPagerIndicator;
    @Bind(R.id.time_schedule_view_pager) ViewPager mPager;

    @Bind(R.id.over_time_title) TextView mTitleTextView;
    @Bind(R.id.over_time_back_layout) View mBackButton;
    @Bind(R.id.over_time_right_button) ImageView mRightButton;
    @Bind(R.id.over_time_left_button) ImageView mLeftButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_schedule_base);

        // Must run after setContentView, because the required views are looked up in the layout
        // just inflated; before it, binding would fail on the first missing id.
        ButterKnife.bind(this);

        // getTableItems is called twice, so it should return the same titles both times; the
        // visible tab count equals the number of titles, so all tabs fit without scrolling.
        mViewPagerIndicator.setVisibleTabCount(getTableItems().size());
        mViewPagerIndicator.setTabItemTitles(getTableItems());

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeScheduleBase.this, OverTimeApplication.class);
                // 400 is also the request code the list fragment uses when opening a record, and
                // the result code it reloads on.
                startActivityForResult(intent , 400);
            }
        });
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeScheduleBase.this, OverTimeStatistics.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setStartBarColor(int color) {
        // The argument is ignored: every caller gets the over-time header colour.
        super.setStartBarColor(getResources().getColor(R.color.over_time_header_background));
    }


    /**
     * Supplies the tab titles; its size sets how many tabs are shown at once.
     */
    protected abstract List<String> getTableItems();

    /**
     * Fragments whose host implements this call it after each successful load with the server's
     * total record count and their own type, so the host can show per-tab counts.
     */
    public interface NotifyItemCount{
        void notifyItemCount(int count , int type);
    }
}
