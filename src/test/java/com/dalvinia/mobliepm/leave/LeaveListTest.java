/*
 * Tests of the leave lists and the paths into them. The applicant's list shows the count in its
 * tab, the first card's time and status, a first page of 10, and all 16 after scrolling loads page
 * 2. The approver reaches the audit tab from the me tab's pending entry. A row added straight to
 * the stub store plus a push broadcast naming it must reload that list with one more item.
 */
package com.dalvinia.mobliepm.leave;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LeaveListTest extends LeaveTestBase {

    @Test
    public void myApplicationsShowCardsCountAndPageTwo() {
        DayOffSchedule2 schedule = openLeave("zhangsan");
        RecyclerView rows = list(schedule, 0);
        ViewGroup tabs = schedule.findViewById(R.id.table_indicator);
        assertEquals("我的申请(16)", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The first page holds 10 of the 16 applications.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("07/15 09:30 - 07/15 17:30 (1天)", ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertNotNull(withText(rows.getChildAt(0), "待审批"));

        // Smooth scrolling is animated, so two seconds of looper time are run before the load of
        // page 2 is polled.
        rows.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("page 2", () -> rows.getAdapter().getItemCount() == 16);
        // Scrolling to position 15 binds the last card so withText can reach it.
        rows.scrollToPosition(15);
        waitFor("the last card", () -> withText(rows, "03/04 09:30 - 03/04 17:30 (1天)") != null);
    }

    @Test
    public void approverReachesTheListFromTheMeTabWithItsCountAndAPushReloadsIt() {
        HomePageActivity home = login("lisi");
        tabs(home).getChildAt(2).performClick();
        RecyclerView entries = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        // The me tab must show 5 rows, with "2" as the value of row 1, before that row is tapped.
        waitFor("the count of leave waiting", () -> entries.getChildCount() == 5
                && "2".equals(((TextView) entries.getChildAt(1).findViewById(R.id.value)).getText().toString()));
        entries.getChildAt(1).performClick();
        DayOffSchedule2 schedule = launch(nextStarted(home));
        RecyclerView rows = list(schedule, 1);
        ViewGroup tabs = schedule.findViewById(R.id.table_indicator);
        waitFor("the count", () -> ((TextView) tabs.getChildAt(1)).getText().toString().equals("我的审批(16)"));
        assertEquals("张三", ((TextView) rows.getChildAt(0).findViewById(R.id.people)).getText().toString());

        // deepCopy keeps row 16 unchanged while the copy gets id 20 and a different type.
        JsonObject added = leave(16).deepCopy();
        added.addProperty("id", 20);
        added.addProperty("typeStr", "病假");
        server.store.table("askforleave").add(added);
        // The broadcast's JSON names the new id. The tab count must go from 16 to 17 and the
        // pushed leave must be the first card.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("NOTIFY_PUSH_RECIVER_")
                .putExtra("data", "{\"type\":\"askForLeave\",\"askForLeaveId\":20}"));
        waitFor("the pushed leave", () -> ((TextView) tabs.getChildAt(1)).getText().toString().equals("我的审批(17)")
                && ((TextView) rows.getChildAt(0).findViewById(R.id.type)).getText().toString().equals("病假"));
    }
}
