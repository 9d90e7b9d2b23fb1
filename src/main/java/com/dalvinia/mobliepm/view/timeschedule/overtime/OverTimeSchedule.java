/*
 * Two-tab overtime screen built on TimeScheduleBase, with pages for applications and items
 * awaiting approval. Two TimeScheduleFragmentBase instances are created with the activity and
 * handed to the pager with type 0 or 1 in their arguments. A result of 400 from a launched screen
 * is passed to the fragment of the current page. Fragments report counts through notifyItemCount,
 * which writes the count as the title of the tab at that index.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

public class OverTimeSchedule extends TimeScheduleBase implements TimeScheduleBase.NotifyItemCount {
    /**
     * Created once per activity, so getItem hands the pager these same two objects each time it
     * asks.
     */
    TimeScheduleFragmentBase fragmentBaseApply = new TimeScheduleFragmentBase();
    TimeScheduleFragmentBase fragmentBaseStay = new TimeScheduleFragmentBase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are ready only after the base onCreate, so super must run first.
        mTitleTextView.setText("加班管理");
        mPager.setAdapter(new OverTimeViewPager(getSupportFragmentManager()));
        // The indicator follows the pager and starts on the first tab.
        mViewPagerIndicator.setViewPager(mPager, 0);
    }

    @Override
    protected List<String> getTableItems() {
        return Arrays.asList("加班申请", "待审批");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 400 is forwarded, unchanged, to the fragment of the visible page. This
        // reaches the live fragment because instantiateItem returns the instance the adapter holds.
        if (resultCode == 400) {
            ((Fragment) ((OverTimeViewPager)mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void notifyItemCount(int count, int index) {
        // Indices other than 0 and 1 are ignored. A count of 3 for index 1 sets the second tab's
        // title to "3".
        switch (index) {
            case 0:
                mViewPagerIndicator.setTableItemTitle(count + "", 0);
                break;
            case 1:
                mViewPagerIndicator.setTableItemTitle(count + "", 1);
                break;
        }
    }

    class OverTimeViewPager extends FragmentStatePagerAdapter {
        public OverTimeViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Stays null for any index other than 0 or 1.
            Fragment fragment = null;
            Bundle bundle;
            switch (i) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("type", 0);
                    // Arguments are set only the first time, so a later getItem call keeps the
                    // first bundle.
                    if (fragmentBaseApply.getArguments() == null)
                        fragmentBaseApply.setArguments(bundle);
                    fragment = fragmentBaseApply;
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("type", 1);
                    if (fragmentBaseStay.getArguments() == null)
                        fragmentBaseStay.setArguments(bundle);
                    fragment = fragmentBaseStay;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one for each title in getTableItems.
            return getTableItems().size();
        }
    }
}
