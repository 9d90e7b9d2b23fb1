/*
 * Tests of the leave detail screen, reached through LeaveTestBase helpers. A rejected
 * application's detail shows its relation and audit comment, then reopens in the edit form with
 * the old type, relation and photo, and a new submission is checked in the stub server's
 * askforleave table. A pending application is deleted from its detail, and the list's count drops
 * once the detail's result is fed back to the schedule screen.
 */
package com.dalvinia.mobliepm.leave;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApply;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyDeleteDialog;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LeaveDetailTest extends LeaveTestBase {

    /** The value a form or detail shows in the row with that title. */
    static String value(View rows, String title) {
        // withText finds the visible title, itemOf climbs to its list row, and the value view is
        // read within that same row. A title that is not shown makes withText return null and this
        // throws.
        return ((TextView) itemOf(withText(rows, title)).findViewById(R.id.list_item_over_time_value)).getText().toString();
    }

    @Test
    public void rejectedBereavementLeaveIsReappliedWithItsRelationAndPhoto() {
        DayOffSchedule2 schedule = openLeave("zhangsan");
        // Opens the row at position 2 of the applicant's own list.
        DayOffApplyDetail detail = openRow(schedule, list(schedule, 0), 2);
        RecyclerView shown = detail.findViewById(R.id.recycler_view);
        assertEquals("配偶", value(shown, "关系"));
        // RecyclerView binds only rows near the visible range, so scrolling to the last position
        // is what lets withText reach the audit comment row.
        shown.scrollToPosition(shown.getAdapter().getItemCount() - 1);
        waitFor("the audit comment", () -> withText(shown, "审批意见") != null);
        assertEquals("请补充证明", value(shown, "审批意见"));
        assertEquals(View.GONE, detail.findViewById(R.id.over_time_right_button).getVisibility());

        detail.findViewById(R.id.over_time_edit_button).performClick();
        DayOffApply edit = launch(nextStarted(detail));
        RecyclerView form = edit.findViewById(R.id.recycler_view);
        // Waiting for the remaining-leave line means the form has loaded before its type and
        // relation are read.
        waitFor("the remaining leave", () -> withText(form, "112小时 (年假 64 调休 8 病假 40)") != null);
        assertEquals("丧假", value(form, "类型"));
        assertEquals("配偶", value(form, "关系"));
        // A visible delete icon in image slot 1 shows the earlier photo was carried into the edit
        // form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_item_img1).findViewById(R.id.image_delete).getVisibility());

        submit(edit);
        waitFor("the new application", edit::isFinishing);
        // The resubmission is read back as row 14: status 0, kinsfolkType 2, one attachment with
        // id 2 (the array prints as "[2]"), and 24 hours.
        JsonObject row = leave(14);
        assertEquals(0, row.get("status").getAsInt());
        assertEquals(2, row.get("kinsfolkType").getAsInt());
        assertEquals("[2]", row.get("attachmentIdList").toString());
        assertEquals(24, row.get("hours").getAsInt());
    }

    @Test
    public void pendingApplicationIsDeletedAndTheListReloads() {
        DayOffSchedule2 schedule = openLeave("zhangsan");
        RecyclerView rows = list(schedule, 0);
        rows.getChildAt(0).performClick();
        // The intent is kept because receiveResult below needs the same intent to route the
        // detail's result back to the schedule.
        Intent opened = nextStarted(schedule);
        DayOffApplyDetail detail = launch(opened);
        assertEquals(View.GONE, detail.findViewById(R.id.over_time_edit_button).getVisibility());
        detail.findViewById(R.id.over_time_delete_button).performClick();
        dialog(detail, DayOffApplyDeleteDialog.class).getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
        waitFor("the deletion", detail::isFinishing);
        // A null lookup means row 16 is gone from the stub store.
        assertNull(leave(16));

        // Robolectric does not hand a finished activity's result to its caller by itself, so the
        // detail's result code is delivered by hand. The count is expected to fall from 16 to 15.
        shadowOf(schedule).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        ViewGroup tabs = schedule.findViewById(R.id.table_indicator);
        waitFor("the list without it", () -> ((TextView) tabs.getChildAt(0)).getText().toString().equals("我的申请(15)"));
    }
}
