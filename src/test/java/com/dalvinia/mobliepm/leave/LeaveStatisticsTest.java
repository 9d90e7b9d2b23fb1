/*
 * Opens the statistics screen from the leave header's left button. It checks the totals before any
 * date is chosen, then picks a start date of 1 March 2024 and expects 12 leaves counted since
 * then. The list loads in two pages, the first up to position 9 and the second bringing the total
 * to 12.
 */
package com.dalvinia.mobliepm.leave;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOfStatistics;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LeaveStatisticsTest extends LeaveTestBase {

    static String text(DayOfStatistics statistics, int id) {
        // Reads the text of the view with that id on the statistics screen; the view must be a
        // TextView.
        return ((TextView) statistics.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsCountTakenLeaveInTheChosenRangeOverTwoPages() {
        DayOffSchedule2 schedule = openLeave("zhangsan");
        schedule.findViewById(R.id.over_time_left_button).performClick();
        DayOfStatistics statistics = launch(nextStarted(schedule));
        // Before a start date is picked, the count reads 0 leaves while the remaining-leave line
        // matches the one on the form.
        waitFor("the totals", () -> text(statistics, R.id.day_off_statistics_total_leave_days).equals("112小时 (年假 64 调休 8 病假 40)")
                && text(statistics, R.id.day_off_statistics_daysoff_total).equals("休假0次"));
        assertEquals("张三", text(statistics, R.id.over_time_statistics_name));

        statistics.findViewById(R.id.over_time_statistics_item_start_time_day).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at 0, so 2 is March, which the label shows as 03.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2024, 2, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the queued work lets the click's result reach the label before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024 年 03 月 01 日", text(statistics, R.id.over_time_statistics_item_start_time_day));
        RecyclerView rows = statistics.findViewById(R.id.time_schedule_recycler_view);
        waitFor("the leave taken since", () -> text(statistics, R.id.day_off_statistics_daysoff_total).equals("休假12次")
                && rows.getChildCount() > 0);

        rows.smoothScrollToPosition(9);
        // Smooth scrolling is animated, so looper time is run before page 2 is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("page 2", () -> rows.getAdapter().getItemCount() == 12);
        rows.scrollToPosition(11);
        // Position 11, the last of the 12, must be the 03/04 leave, the one nearest the chosen
        // start date.
        waitFor("the first leave of the range", () -> withText(rows, "03/04 09:30 - 03/04 17:30 (1天)") != null);
    }
}
