package com.dalvinia.mobliepm.view.timeschedule;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row spacing for the overtime and days-off lists: a 6dp gap above every item.
 */
public class TimeScheduleItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, (int) (view.getResources().getDisplayMetrics().density * 6), 0, 0);
    }
}
