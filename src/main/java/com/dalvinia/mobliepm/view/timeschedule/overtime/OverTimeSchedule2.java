/*
 * Variant two-tab overtime screen built on TimeScheduleBase, with pages for my applications and my
 * approvals, backed by two TimeScheduleFragmentBase2 instances. Each fragment is created with the
 * activity and receives type 0 or 1 on first use by the pager. A result of 400 from a launched
 * screen goes to the fragment of the visible page. notifyItemCount replaces the title of the
 * matching tab with the count.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

public class OverTimeSchedule2 extends TimeScheduleBase implements TimeScheduleBase.NotifyItemCount {
    /**
     * Both fragments are created once here and reused for every getItem call, so each page keeps
     * one instance.
     */
    TimeScheduleFragmentBase2 fragmentBaseApply = new TimeScheduleFragmentBase2();
    TimeScheduleFragmentBase2 fragmentBaseStay = new TimeScheduleFragmentBase2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the base class binds mTitleTextView and the pager
        // there.
        mTitleTextView.setText("加班管理");
        mPager.setAdapter(new OverTimeViewPager(getSupportFragmentManager()));
        // The pager adapter must be set before the indicator is linked to the pager, which starts
        // on tab 0.
        mViewPagerIndicator.setViewPager(mPager, 0);
    }

    @Override
    protected List<String> getTableItems() {
        return Arrays.asList("我的申请", "我的审批");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only result 400, passing requestCode and data unchanged, to the fragment the
        // pager holds for the current page.
        if (resultCode == 400) {
            ((Fragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void notifyItemCount(int count, int index) {
        // Only tabs 0 and 1 exist, so other indices change nothing. For example, count 5 with
        // index 0 sets the first tab's title to "5".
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
            // Returned as null when the index is neither 0 nor 1.
            Fragment fragment = null;
            Bundle bundle;
            switch (i) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("type", 0);
                    // Setting the arguments only when none exist keeps the first bundle on
                    // repeated calls.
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
            // The page count follows the number of titles, which is two.
            return getTableItems().size();
        }
    }
}
