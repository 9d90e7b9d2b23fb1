/*
 * Robolectric tests of the overtime screens' validation and button rules, driven through the
 * static helpers imported from OverTimeTest and the server store inherited from AppTestBase. Each
 * test logs in, launches the intent the previous screen started, taps rows, pickers and buttons,
 * then checks the latest toast, the open dialog or which buttons are visible.
 */
package com.dalvinia.mobliepm.overtime;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplication;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeSchedule2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dalvinia.mobliepm.overtime.OverTimeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class OverTimeRulesTest extends AppTestBase {

    @Test
    public void applyFormRefusesEachMissingFieldAndAReversedSpan() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        click(schedule, R.id.over_time_right_button);
        // The click only records a started intent, so the application screen is launched
        // explicitly from it.
        OverTimeApplication apply = launch(nextStarted(schedule));
        RecyclerView form = loaded(apply);
        // With nothing filled, submit is refused on the first missing field; each step below fills
        // one more row (2 type, 3 customer, 4 project, 5 start and end) and expects the next
        // field's toast.
        refused(apply, "请选择加班类型");
        // Tapping the project row before a customer is chosen only toasts and opens no choice
        // list, so no select follows it.
        row(form, 4).performClick();
        assertEquals("请先选择客户", ShadowToast.getTextOfLatestToast());
        row(form, 2).performClick();
        select(apply, 0);
        refused(apply, "请选择所属客户");
        row(form, 3).performClick();
        select(apply, 0);
        refused(apply, "请选择所属项目");
        row(form, 4).performClick();
        select(apply, 0);
        refused(apply, "请选择开始时间");
        row(form, 5).findViewById(R.id.list_item_over_time_start_value).performClick();
        pick(2026, 12, 1, 20, 0);
        refused(apply, "请选择结束时间");
        row(form, 5).findViewById(R.id.list_item_over_time_end_value).performClick();
        // An end of 19:00 on the same day as a 20:00 start is a reversed span, so submit is
        // refused and row 5's notice shows the reminder too.
        pick(2026, 12, 1, 19, 0);
        refused(apply, "加班结束时间不得早于开始时间");
        assertEquals("提醒：加班结束时间不得早于开始时间", text(row(form, 5), R.id.over_time_notice));
        row(form, 5).findViewById(R.id.list_item_over_time_end_value).performClick();
        // 20:00 to 21:00 is in order, and the notice switches to the weekday-evening rule text.
        pick(2026, 12, 1, 21, 0);
        assertEquals("提醒：工作日18:00~22:00期间加班时间>=2小时才计算", text(row(form, 5), R.id.over_time_notice));

        // another customer clears the project
        row(form, 3).performClick();
        select(apply, 1);
        // After switching customer, the project row's value reads as an empty string.
        assertEquals("", text(row(form, 4), R.id.list_item_over_time_value));
        refused(apply, "请选择所属项目");
        row(form, 4).performClick();
        select(apply, 0);
        click(apply, R.id.over_time_right_button);
        // With every field set, submit opens the confirmation dialog instead of toasting.
        assertNotNull(dialogView(apply));
    }

    @Test
    public void confirmNeedsAnAllowanceTypeAndWarnsAtFourHoursFromThePlan() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        // Row 3 of the applicant's tab opens the confirm screen, whose plan
        // approvedApplicationIsConfirmedWithItsActualTimes reads as 11-21 09:00~12:00.
        row(tab(schedule, 0), 3).performClick();
        OverTimeApplyConfirm confirm = launch(nextStarted(schedule));
        RecyclerView form = loaded(confirm);
        click(confirm, R.id.over_time_right_button);
        assertEquals("请选择补贴类型", ShadowToast.getTextOfLatestToast());
        // A missing allowance type only toasts; no confirmation dialog is opened.
        assertNull(dialogView(confirm));
        row(form, 1).findViewById(R.id.list_item_over_time_start_value).performClick();
        // A 12:59 start is 3 h 59 min from the planned 09:00, and no warning dialog appears.
        pick(2026, 11, 21, 12, 59);
        assertNull(dialogView(confirm));
        row(form, 1).findViewById(R.id.list_item_over_time_end_value).performClick();
        // A 16:00 end is 4 h from the planned 12:00, and the deviation warning dialog appears.
        pick(2026, 11, 21, 16, 0);
        assertEquals("实际时间比预计时间偏差大于四小时",
                text(dialogView(confirm), R.id.custon_dialog_message_box_content_message));
    }

    @Test
    public void detailShowsTheButtonsOfTheStatusAndTheRole() {
        login("zhangsan");
        // As the applicant: record 12 offers only delete, record 7 edit and delete, and records 9
        // and 1 no buttons.
        assertEquals("delete", buttons(detail(12, false)));
        assertEquals("edit delete", buttons(detail(7, false)));
        assertEquals("", buttons(detail(9, false)));
        OverTimeApplyDetail done = detail(1, false);
        assertEquals("", buttons(done));
        RecyclerView rows = done.findViewById(R.id.recycler_view);
        // Record 1's detail has 12 rows, one more than record 3's.
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("2026-09-03 21:00", text(row(rows, 8), R.id.list_item_over_time_end_value));
        assertEquals("核实无误", text(row(rows, 11), R.id.list_item_over_time_value));
        assertEquals(11, ((RecyclerView) detail(3, false).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        login("lisi");
        // As the approver, record 12 shows the right button, but not when opened with ShowDetail
        // true, and record 9 shows none.
        assertEquals("right", buttons(detail(12, false)));
        assertEquals("", buttons(detail(12, true)));
        assertEquals("", buttons(detail(9, false)));
    }

    /** Taps submit and expects the toast and no dialog. */
    static void refused(OverTimeApplication apply, String toast) {
        click(apply, R.id.over_time_right_button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(dialogView(apply));
    }

    /** The detail as the list opens it (or, with showDetail, as the confirm screen's summary does). */
    OverTimeApplyDetail detail(int id, boolean showDetail) {
        // The record is passed as its JSON text under "OverTimeApplyInfo", the same extra openPush
        // finds in the detail intent it receives.
        return launch(new Intent(RuntimeEnvironment.getApplication(), OverTimeApplyDetail.class)
                .putExtra("OverTimeApplyInfo", server.store.find("overwork", "id", id).toString())
                .putExtra("ShowDetail", showDetail));
    }

    /**
     * Lists the visible buttons in the fixed order right, edit, delete, each named by its resource
     * entry with the prefix and suffix cut, so over_time_edit_button gives "edit"; no visible
     * button gives "".
     */
    static String buttons(OverTimeApplyDetail detail) {
        String shown = "";
        for (int id : new int[]{R.id.over_time_right_button, R.id.over_time_edit_button, R.id.over_time_delete_button}) {
            if (detail.findViewById(id).getVisibility() == View.VISIBLE) {
                shown += " " + detail.getResources().getResourceEntryName(id).replace("over_time_", "").replace("_button", "");
            }
        }
        return shown.trim();
    }
}
