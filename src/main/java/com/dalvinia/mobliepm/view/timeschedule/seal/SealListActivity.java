/*
 * Shows two lists of seal approvals as tabs in the pager that SealBaseActivity provides, with one
 * SealListFragment per tab. getItem gives each fragment a type argument of 0 or 1, matching its
 * position. The fragments report counts back through notifyItemCount, which writes each count into
 * the tab title of the same index. onActivityResult reloads both lists, so the two fields must
 * point at the fragments the pager actually shows.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class SealListActivity extends SealBaseActivity implements SealBaseActivity.NotifyItemCount
{

    /**
     * Both are created along with the activity; instantiateItem may swap them for the fragments
     * the pager restores.
     */
    SealListFragment fragmentBaseApply = new SealListFragment();
    SealListFragment fragmentBaseStay = new SealListFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewPager.setAdapter(new SealViewPager(getSupportFragmentManager()));
        viewPagerIndicator.setViewPager(viewPager, 0);
    }


    @Override
    protected List<String> getTableItems()
    {
        return Arrays.asList("待办审批", "已办审批");
    }

    @Override
    public void notifyItemCount(int itemCount, int type)
    {
        // The type is the index of the tab to retitle; any other value is ignored.
        switch (type)
        {
            case 0:
                viewPagerIndicator.setTableItemTitle(itemCount + "", 0);
                break;
            case 1:
                viewPagerIndicator.setTableItemTitle(itemCount + "", 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 400 triggers a reload, whatever the request code; any other result
        // leaves both lists as they are.
        if (resultCode == 400)
        {
            fragmentBaseApply.onRefresh();
            fragmentBaseStay.onRefresh();
        }
    }

    class SealViewPager extends FragmentStatePagerAdapter
    {
        public SealViewPager(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public SealListFragment getItem(int position)
        {
            SealListFragment fragmentBase = null;
            switch (position)
            {
                case 0:
                    Bundle bundleApply = new Bundle();
                    bundleApply.putInt("type", 0);
                    // Set only when the fragment has no arguments yet, so a fragment that already
                    // carries its type keeps it.
                    if (fragmentBaseApply.getArguments() == null)
                    {
                        fragmentBaseApply.setArguments(bundleApply);
                    }

                    fragmentBase = fragmentBaseApply;
                    break;
                case 1:
                    Bundle bundleStay = new Bundle();
                    bundleStay.putInt("type", 1);
                    if (fragmentBaseStay.getArguments() == null)
                    {
                        fragmentBaseStay.setArguments(bundleStay);
                    }

                    fragmentBase = fragmentBaseStay;
                    break;
            }

            return fragmentBase;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // After recreation the pager hands back restored fragments. Keep the fields on them.
            Object item = super.instantiateItem(container, position);
            if (position == 0)
            {
                fragmentBaseApply = (SealListFragment) item;
            }
            else if (position == 1)
            {
                fragmentBaseStay = (SealListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount()
        {
            // Two titles give two pages, and getItem handles only positions 0 and 1.
            return getTableItems().size();
        }
    }
}
