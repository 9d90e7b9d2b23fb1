/*
 * End-to-end Robolectric tests of the overtime flow: the lists and their paging, applying,
 * approving, sending back, editing, deleting, confirming actual times, statistics and push clicks,
 * plus the static helpers OverTimeRulesTest imports. Every screen is opened by launching the
 * intent its predecessor started, and asynchronous loads are awaited with waitFor before any
 * assertion. Results are checked by reading the "overwork" records back from the server store.
 * Helpers idle the main looper after taps so that posted work runs before the next check.
 */
package com.dalvinia.mobliepm.overtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplication;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeSchedule2;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeStatistics;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OverTimeTest extends AppTestBase {

    @Test
    public void myApplicationsShowTheirCardsCountAndNextPage() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        RecyclerView mine = tab(schedule, 0);
        assertEquals("加班管理", text(schedule.getWindow().getDecorView(), R.id.over_time_title));
        assertEquals("我的申请(12)", tabTitle(schedule, 0));
        assertEquals("我的审批(0)", tabTitle(schedule, 1));
        // The title counts all 12 applications, while the first page holds only 10 cards.
        assertEquals(10, mine.getAdapter().getItemCount());
        View card = row(mine, 0);
        assertEquals("深圳地铁运营集团", text(card, R.id.customer));
        assertEquals("信号系统维保合同", text(card, R.id.contract));
        assertEquals("工作日加班", text(card, R.id.type));
        assertEquals("待审批", text(card, R.id.status));
        assertEquals("12/10 18:00 - 12/10 21:30 (3.5小时)", text(card, R.id.time));
        // The people line is hidden on the user's own applications; the approver's cards show it.
        assertEquals(View.GONE, card.findViewById(R.id.people_container).getVisibility());
        // a confirmed record shows its actual times
        assertEquals("10/02 09:00 - 10/02 17:00 (8小时)", text(row(mine, 8), R.id.time));

        // Scrolling to the last card and idling for two seconds triggers the second page, which
        // brings the adapter to 12 items.
        mine.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("page 2", () -> mine.getAdapter().getItemCount() == 12);
        assertEquals("已完成", text(row(mine, 11), R.id.status));
    }

    @Test
    public void meRowCountsWhatWaitsOnMeAndOpensTheSchedule() {
        HomePageActivity home = login("lisi");
        tabs(home).getChildAt(2).performClick();
        RecyclerView rows = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        // The me tab's five rows load asynchronously, so the test waits for them all and for the
        // first row's value to read 2.
        waitFor("the counts", () -> rows.getChildCount() == 5 && text(rows.getChildAt(0), R.id.value).equals("2"));
        rows.getChildAt(0).performClick();
        assertEquals(OverTimeSchedule2.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void appliedOvertimeReachesTheApproverWhoApprovesIt() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        click(schedule, R.id.over_time_right_button);
        OverTimeApplication apply = launch(nextStarted(schedule));
        RecyclerView form = loaded(apply);
        // Rows 0 and 1 come prefilled with the approver and the applicant.
        assertEquals("李四", text(row(form, 0), R.id.list_item_over_time_value));
        assertEquals("张三", text(row(form, 1), R.id.list_item_over_time_value));
        row(form, 2).performClick();
        select(apply, 0);
        row(form, 3).performClick();
        select(apply, 0);
        row(form, 4).performClick();
        select(apply, 1);
        row(form, 5).findViewById(R.id.list_item_over_time_start_value).performClick();
        pick(2026, 11, 28, 18, 0);
        row(form, 5).findViewById(R.id.list_item_over_time_end_value).performClick();
        pick(2026, 11, 28, 21, 0);
        // Row 6 opens a text editor; its ok button commits the text to the form.
        row(form, 6).performClick();
        ((EditText) apply.findViewById(R.id.edit_text)).setText("机房搬迁");
        click(apply, R.id.ok);
        click(apply, R.id.over_time_right_button);
        // The dialog's OK sends the application, after which the screen finishes with result code
        // 400.
        dialogButton(apply, R.id.dialog_task_add_item_button_ok);
        waitFor("the answer", apply::isFinishing);
        assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(400, shadowOf(apply).getResultCode());

        OverTimeSchedule2 approver = openSchedule("lisi");
        RecyclerView toApprove = tab(approver, 1);
        // The new application raises the approver's tab count to 13 and is its first card.
        assertEquals("我的审批(13)", tabTitle(approver, 1));
        View card = row(toApprove, 0);
        assertEquals("华南电力工程有限公司", text(card, R.id.customer));
        assertEquals("线路巡检合同", text(card, R.id.contract));
        assertEquals("张三", text(card, R.id.people));
        assertEquals("11/28 18:00 - 11/28 21:00 (3小时)", text(card, R.id.time));
        card.performClick();
        OverTimeApplyDetail detail = launch(nextStarted(approver));
        click(detail, R.id.over_time_right_button);
        ((EditText) dialogView(detail).findViewById(R.id.edit_content_message)).setText("同意加班");
        dialogButton(detail, R.id.dialog_task_add_item_button_ok);
        waitFor("the answer", detail::isFinishing);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // The stored record with id 15 is the application sent above, now with status 1 and the
        // approval comment.
        JsonObject approved = server.store.find("overwork", "id", 15);
        assertEquals(1, approved.get("status").getAsInt());
        assertEquals("同意加班", approved.get("auditComment").getAsString());
    }

    @Test
    public void approverSendsAnApplicationBack() {
        OverTimeSchedule2 approver = openSchedule("lisi");
        row(tab(approver, 1), 0).performClick();
        OverTimeApplyDetail detail = launch(nextStarted(approver));
        click(detail, R.id.over_time_right_button);
        // In the approval dialog, cancel sends the record back rather than only closing the
        // dialog, which leaves status 2 in the store.
        dialogButton(detail, R.id.dialog_task_add_item_button_cancel);
        waitFor("the answer", detail::isFinishing);
        assertEquals("已打回", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store.find("overwork", "id", 12).get("status").getAsInt());
    }

    @Test
    public void rejectedApplicationIsEditedAndSentAgain() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        // Row 5 of the applicant's tab is record 7, whose stored comment appears in row 7 of the
        // edit form.
        row(tab(schedule, 0), 5).performClick();
        OverTimeApplyDetail detail = launch(nextStarted(schedule));
        click(detail, R.id.over_time_edit_button);
        Intent open = nextStarted(detail);
        OverTimeApplication edit = launch(open);
        RecyclerView form = loaded(edit);
        assertEquals("工作日加班", text(row(form, 2), R.id.list_item_over_time_value));
        assertEquals("时间写错了，请重新填写", text(row(form, 7), R.id.list_item_over_time_value));
        row(form, 5).findViewById(R.id.list_item_over_time_end_value).performClick();
        pick(2026, 11, 4, 21, 0);
        click(edit, R.id.over_time_right_button);
        dialogButton(edit, R.id.dialog_task_add_item_button_ok);
        waitFor("the answer", edit::isFinishing);
        // Resending puts the record back to status 0 with the new planned end.
        JsonObject sent = server.store.find("overwork", "id", 7);
        assertEquals(0, sent.get("status").getAsInt());
        assertEquals("2026-11-04 21:00", sent.get("predictFinishTime").getAsString());
        // Handing the edit screen's 400 result to the detail makes it set 400 itself and finish,
        // passing the result down the chain.
        shadowOf(detail).receiveResult(open, 400, null);
        assertEquals(400, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void ownPendingApplicationIsDeletedFromItsDetail() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        RecyclerView mine = tab(schedule, 0);
        // Row 0 is already laid out, so its holder is read without the row helper's scroll.
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted(schedule);
        OverTimeApplyDetail detail = launch(open);
        assertEquals("(待审批)", text(detail.getWindow().getDecorView(), R.id.over_time_sub_title));
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        assertEquals("信号系统维保合同", text(row(rows, 4), R.id.list_item_over_time_value));
        assertEquals("2026-12-10 21:30", text(row(rows, 5), R.id.list_item_over_time_end_value));
        click(detail, R.id.over_time_delete_button);
        dialogButton(detail, R.id.dialog_task_add_item_button_ok);
        waitFor("the answer", detail::isFinishing);
        assertNull(server.store.find("overwork", "id", 12));
        // A 400 result makes the schedule reload, so its title drops from 12 to 11.
        shadowOf(schedule).receiveResult(open, 400, null);
        waitFor("the reload", () -> tabTitle(schedule, 0).equals("我的申请(11)"));
    }

    @Test
    public void approvedApplicationIsConfirmedWithItsActualTimes() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        row(tab(schedule, 0), 3).performClick();
        OverTimeApplyConfirm confirm = launch(nextStarted(schedule));
        RecyclerView form = loaded(confirm);
        assertEquals("11-21 09:00~11-21 12:00", text(row(form, 0), R.id.over_time_confirm_item_date));
        // The actual start is prefilled with the planned start; the untouched end is likewise
        // stored as the planned 12:00.
        assertEquals("2026-11-21 09:00", text(row(form, 1), R.id.list_item_over_time_start_value));
        row(form, 2).performClick();
        select(confirm, 0);
        row(form, 3).performClick();
        ((EditText) confirm.findViewById(R.id.edit_text)).setText("完成巡检");
        click(confirm, R.id.ok);
        click(confirm, R.id.over_time_right_button);
        dialogButton(confirm, R.id.dialog_task_add_item_button_ok);
        waitFor("the answer", confirm::isFinishing);
        assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject done = server.store.find("overwork", "id", 9);
        // Confirming sets status 3 and stores the chosen allowance type as its text.
        assertEquals(3, done.get("status").getAsInt());
        assertEquals("调休", done.get("allowanceTypeStr").getAsString());
        assertEquals("2026-11-21 12:00", done.get("exactFinishTime").getAsString());
        assertEquals("完成巡检", done.get("remark").getAsString());
    }

    @Test
    public void approvedApplicationIsDeletedFromTheConfirmScreen() {
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        row(tab(schedule, 0), 4).performClick();
        OverTimeApplyConfirm confirm = launch(nextStarted(schedule));
        click(confirm, R.id.over_time_delete_button);
        dialogButton(confirm, R.id.dialog_task_add_item_button_ok);
        waitFor("the answer", confirm::isFinishing);
        assertEquals(400, shadowOf(confirm).getResultCode());
        assertNull(server.store.find("overwork", "id", 8));
    }

    @Test
    public void statisticsTotalTheChosenRangeAndOpenTheDetail() {
        // Record 3's actual finish time is changed in the store before the screen opens, and the
        // totals of 17.5 hours and 5 entries are checked against the store as changed.
        server.store.find("overwork", "id", 3).addProperty("exactFinishTime", "2026-10-09 21:00");
        OverTimeSchedule2 schedule = openSchedule("zhangsan");
        click(schedule, R.id.over_time_left_button);
        OverTimeStatistics stats = launch(nextStarted(schedule));
        assertEquals("张三", text(stats.getWindow().getDecorView(), R.id.over_time_statistics_name));
        click(stats, R.id.over_time_statistics_item_start_time_day);
        // Only the date part of the picker is shown in the label; the 09:30 is not.
        pick(2026, 1, 1, 9, 30);
        assertEquals("2026 年 01 月 01 日", text(stats.getWindow().getDecorView(), R.id.over_time_statistics_item_start_time_day));
        TextView hours = stats.findViewById(R.id.over_time_statistics_over_hour_total);
        waitFor("the totals", () -> hours.getText().toString().equals("17.5 小时"));
        assertEquals("5 次", text(stats.getWindow().getDecorView(), R.id.over_time_statistics_over_total));
        RecyclerView list = stats.findViewById(R.id.time_schedule_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(OverTimeApplyDetail.class.getName(), nextStarted(stats).getComponent().getClassName());
    }

    @Test
    public void tappedPushOpensConfirmForOwnApprovedRecordElseDetail() {
        login("zhangsan");
        // Record 9, the user's own approved record, opens the confirm screen; record 12 opens the
        // detail with its JSON attached.
        assertEquals(OverTimeApplyConfirm.class.getName(), openPush(9).getComponent().getClassName());
        Intent detail = openPush(12);
        assertEquals(OverTimeApplyDetail.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("OverTimeApplyInfo").contains("\"id\":12"));
    }

    /** The user signs in and taps 工作's grid cell 加班管理. */
    static OverTimeSchedule2 openSchedule(String user) {
        return launch(workCell(login(user), "加班管理"));
    }

    /** The list of tab 0 (我的申请) or 1 (我的审批), once its first page is in. */
    static RecyclerView tab(OverTimeSchedule2 schedule, int type) {
        // A one-element array lets the waiting lambda hand the found view back out.
        View[] root = new View[1];
        TextView title = (TextView) ((ViewGroup) schedule.findViewById(R.id.table_indicator)).getChildAt(type);
        waitFor("tab " + type, () -> {
            for (Fragment f : schedule.getSupportFragmentManager().getFragments()) {
                // Each poll takes the fragment whose "type" argument matches and whose view
                // exists.
                if (f.getArguments().getInt("type") == type && f.getView() != null) {
                    root[0] = f.getView();
                }
            }
            // Also waits until the tab title ends with ")", as it does once it shows a count such
            // as (12), and the refresh spinner has stopped.
            return root[0] != null && title.getText().toString().endsWith(")")
                    && !((SwipeRefreshLayout) root[0].findViewById(R.id.schedule_base_refresh)).isRefreshing();
        });
        return root[0].findViewById(R.id.schedule_base_recycler_view);
    }

    static String tabTitle(OverTimeSchedule2 schedule, int type) {
        return ((TextView) ((ViewGroup) schedule.findViewById(R.id.table_indicator)).getChildAt(type)).getText().toString();
    }

    /** The form of an activity once its options are in. */
    static RecyclerView loaded(Activity activity) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the refresh has stopped and at least one row is laid out, so that rows can
        // be read.
        waitFor("the options", () -> !refresh.isRefreshing() && list.getChildCount() > 0);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so the
        // list is scrolled there and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps item i of the open SelectView and its 完成. */
    static void select(Activity activity, int i) {
        ListView[] list = new ListView[1];
        // The choice list may open only after a load, so the test waits until its "list" view
        // exists and holds more than i items.
        waitFor("the choices", () -> (list[0] = activity.findViewById(R.id.list)) != null && list[0].getCount() > i);
        list[0].performItemClick(null, i, 0);
        click(activity, R.id.ok);
    }

    /** Sets the open date-time picker and taps 确定. */
    static void pick(int year, int month, int day, int hour, int minute) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // DatePicker months count from zero, so pick(2026, 12, 1, ...) sets December.
        date.updateDate(year, month - 1, day);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent openPush(int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Simulates a clicked push message whose custom content names an overwork record by id;
        // the app's receiver must start a screen for it.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("xg_type", "click").putExtra("custom_content", "{\"type\":\"overwork\",\"overworkId\":" + id + "}"));
        Intent[] next = new Intent[1];
        // The started screen is read from the application's shadow, since the broadcast has no
        // activity of its own.
        waitFor("the record", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The content of the dialog the activity shows, or null. */
    static View dialogView(FragmentActivity activity) {
        // Idling first lets a just-shown dialog fragment attach and create its view; the first
        // DialogFragment with a view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps a button of the dialog the activity shows. */
    static void dialogButton(FragmentActivity activity, int id) {
        // If no dialog is showing, dialogView returns null and this call throws
        // NullPointerException.
        dialogView(activity).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
