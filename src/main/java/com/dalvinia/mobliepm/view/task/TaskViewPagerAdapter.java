/*
 * Feeds a fixed list of fragments to a ViewPager, page i being element i of the list.
 */
package com.dalvinia.mobliepm.view.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list, in list order.
 */
public class TaskViewPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;

    public TaskViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than an exception, so getItem is never asked for
        // a page.
        return mFragments != null ? mFragments.size() : 0;
    }
}
