/*
 * Hosts a titled pager with two tabs that list the user's own day-off requests and those the user
 * audits. DayOffViewPager returns two DayOffFragmentBase2 fields, giving them "type" 0 and 1. Each
 * fragment's success handler calls notifyItemCount here with its server total, which becomes the
 * tab title. Results with code 400 are forwarded to the current page's fragment, which then
 * reloads page 1.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

public class DayOffSchedule2 extends DayOffScheduleBase implements DayOffScheduleBase.NotifyItemCount {

    /**
     * Kept as fields so the pager always returns the same fragment for each tab.
     */
    DayOffFragmentBase2 fragmentBaseApply = new DayOffFragmentBase2();
    DayOffFragmentBase2 fragmentBaseStay = new DayOffFragmentBase2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTextView.setText("休假管理");
        mPager.setAdapter(new DayOffViewPager(getSupportFragmentManager()));
        mViewPagerIndicator.setViewPager(mPager, 0);
    }


    @Override
    protected List<String> getTableItems() {
        return Arrays.asList("我的申请", "我的审批");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 400) {
            ((Fragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void notifyItemCount(int itemCount, int type) {
        switch (type) {
            case 0: mViewPagerIndicator.setTableItemTitle(itemCount + "", 0);break;
            case 1: mViewPagerIndicator.setTableItemTitle(itemCount + "", 1);break;
        }
    }

    class DayOffViewPager extends FragmentStatePagerAdapter {

        public DayOffViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DayOffFragmentBase2 fragmentBase = null;
            switch (position) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    if (fragmentBaseApply.getArguments() == null) fragmentBaseApply.setArguments(bundle);
                    fragmentBase = fragmentBaseApply;
                    break;
                case 1:
                    Bundle stayBundle = new Bundle();
                    stayBundle.putInt("type", 1);
                    if (fragmentBaseStay.getArguments() == null) fragmentBaseStay.setArguments(stayBundle);
                    fragmentBase = fragmentBaseStay;
                    break;
            }
            return fragmentBase;
        }

        @Override
        public int getCount() {
            // Matches the two labels from getTableItems, so only positions 0 and 1 are requested.
            return getTableItems().size();
        }
    }
}
