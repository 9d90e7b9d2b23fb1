/*
 * Tests the work-order screens opened from the home page's 工单 cell. The list shows 20 orders and a
 * further scroll loads more. Orders can be added, found by date, edited, deleted and opened from a
 * push. The add form refuses what it cannot send and remembers the last customer and contract. The
 * private helpers open forms from a list row or a toolbar item and keep the starting intent in
 * started. back later hands the form's result to the list against that intent. settle and waitFor
 * keep each step from running before the server's reply has been applied.
 */
package com.dalvinia.mobliepm.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.worklist.AddEditWorkActivity2;
import com.dalvinia.mobliepm.view.worklist.FindWorkActivity2;
import com.dalvinia.mobliepm.view.worklist.WorkListActivity2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class WorkListTest extends AppTestBase {
    /**
     * Holds the intent of the last form opened by openRow or menu. back replays the result against
     * it, so back must follow one of those calls with no other form started in between.
     */
    private Intent started;

    @Test
    public void gridCellListsMyOrdersAndScrollLoadsPageTwo() {
        WorkListActivity2 list = openList("zhangsan");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The first page holds 20 orders.
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals("华南电力工程有限公司", text(row(list, 0), R.id.cell_work_record_customer));
        assertEquals("变电站运维合同", text(row(list, 0), R.id.cell_work_record_contract));
        // Row time text reads as "MM/dd start - end (hours小时)".
        assertEquals("06/30 09:30 - 17:30 (8小时)", text(row(list, 0), R.id.cell_work_record_execute_time));
        assertEquals("已通过", text(row(list, 0), R.id.status));
        assertEquals(View.GONE, list.findViewById(R.id.empty_tip).getVisibility());

        rows.scrollToPosition(19);
        // scrollToPosition only brings row 19 into view. The wait makes sure it is the last
        // attached child before the small extra scroll below asks for the next page.
        waitFor("the last row", () -> rows.getChildAt(rows.getChildCount() - 1) == rows.getLayoutManager().findViewByPosition(19));
        rows.smoothScrollBy(0, 50);
        // Going from 20 to 22 rows means page 2 holds 2 orders.
        waitFor("page 2", () -> rows.getAdapter().getItemCount() == 22);
    }

    @Test
    public void addedOrdersAreListedAndFoundByTheirDate() {
        WorkListActivity2 list = openList("zhangsan");
        // One Calendar serves both the new order and the search, so they name the same day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A null day keeps the form's default start, which is today.
        addOrder(list, null);
        addOrder(list, yesterday);
        SimpleDateFormat day = new SimpleDateFormat("MM/dd");
        // Today's order is listed above yesterday's, and a new order starts out pending (待审核).
        assertEquals(day.format(Calendar.getInstance().getTime()) + " 09:30 - 17:30 (8小时)", text(row(list, 0), R.id.cell_work_record_execute_time));
        assertEquals(day.format(yesterday.getTime()) + " 09:30 - 17:30 (8小时)", text(row(list, 1), R.id.cell_work_record_execute_time));
        assertEquals("待审核", text(row(list, 1), R.id.status));

        FindWorkActivity2 find = menu(list, R.id.action_work_list_find);
        // Waits until the find screen's startup request no longer shows its wait dialog.
        settle();
        // Both bounds are on yesterday at 00:00, yet the 09:30 order is found, so the search
        // matches whole days.
        pickTime(find, R.id.work_list_start_time, yesterday, 0, 0);
        pickTime(find, R.id.work_list_end_time, yesterday, 0, 0);
        find.findViewById(R.id.work_list_submit_button).performClick();
        // Results open in a new list screen whose toolbar has no menu items, as the last assertion
        // checks.
        WorkListActivity2 found = launch(nextStarted(find));
        waitForList(found);
        assertEquals(1, ((RecyclerView) found.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(day.format(yesterday.getTime()) + " 09:30 - 17:30 (8小时)", text(row(found, 0), R.id.cell_work_record_execute_time));
        assertEquals(0, ((Toolbar) found.findViewById(R.id.work_list_toolbar)).getMenu().size());
    }

    @Test
    public void refusedOrderCanBeEditedThenDeleted() {
        WorkListActivity2 list = openList("zhangsan");
        // Row 1 is a refused order: its title reads as an edit, with the (未通过) subtitle and the
        // refusal reason.
        AddEditWorkActivity2 edit = openRow(list, 1);
        assertEquals("编辑工单", text(edit, R.id.add_edit_work_title));
        assertEquals("(未通过)", text(edit, R.id.sub_title));
        assertEquals("工时与巡检记录不符", text(edit, R.id.reason_text));
        assertEquals("巡检维护,故障处理", text(edit, R.id.work_list_type));
        ((EditText) edit.findViewById(R.id.work_list_start_edit_time)).setText("7.5");
        // After the hours change the resubmitted order is pending again, and its row shows 7.5
        // hours.
        submit(edit, list);
        assertEquals("待审核", text(row(list, 1), R.id.status));
        assertEquals("06/29 09:30 - 17:30 (7.5小时)", text(row(list, 1), R.id.cell_work_record_execute_time));

        AddEditWorkActivity2 again = openRow(list, 1);
        // Once resubmitted, the order no longer shows a refusal reason.
        assertEquals(View.GONE, again.findViewById(R.id.reason_container).getVisibility());
        again.findViewById(R.id.work_list_delete_button).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(again, list);
        // With the order gone, row 1 is the next older order (06/28), and action 2 is gone from
        // the server store.
        assertEquals("06/28 09:30 - 17:30 (8小时)", text(row(list, 1), R.id.cell_work_record_execute_time));
        assertNull(server.store.find("action", "id", 2));
    }

    @Test
    public void approvedOrderOpensReadOnly() {
        WorkListActivity2 list = openList("zhangsan");
        // Row 0 is approved, so it opens as details with the action bar hidden.
        AddEditWorkActivity2 detail = openRow(list, 0);
        assertEquals("工单详情", text(detail, R.id.add_edit_work_title));
        assertEquals(View.GONE, detail.findViewById(R.id.action_bar).getVisibility());
        ViewGroup content = detail.getContentView();
        int children = content.getChildCount();
        detail.findViewById(R.id.customer_container).performClick();
        detail.findViewById(R.id.type_container).performClick();
        // A working picker would add a view to the content, so an unchanged child count shows the
        // customer and type rows do nothing.
        assertEquals(children, content.getChildCount());
        Dialog last = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.work_list_start_time).performClick();
        // A working time row would open a new dialog, so the latest dialog staying the same shows
        // it is inert.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addFormRefusesWhatItCannotSend() {
        WorkListActivity2 list = openList("zhangsan");
        AddEditWorkActivity2 add = menu(list, R.id.action_work_list_add);
        settle();
        assertEquals("添加工单", text(add, R.id.add_edit_work_title));
        assertRefused(add, "请选择客户");
        pick(add, R.id.customer_container, "华南电力工程有限公司");
        assertRefused(add, "请选择合同");
        pick(add, R.id.contract_container, "线路巡检合同");
        pick(add, R.id.type_container, "故障处理");
        // The default start is 09:30, so an end of 08:00 gives 8.0 − 9.5 = −1.5 hours, which the
        // form computes and then refuses.
        pickTime(add, R.id.work_list_end_time, null, 8, 0);
        assertEquals("-1.5", text(add, R.id.work_list_start_edit_time));
        assertRefused(add, "开始时间不能晚于结束时间");
        // An end of 17:30 gives 8 hours again.
        pickTime(add, R.id.work_list_end_time, null, 17, 30);
        EditText hours = add.findViewById(R.id.work_list_start_edit_time);
        hours.setText("7.5");
        hours.getText().insert(0, "1");
        // Typing "1" in front of "7.5" is kept as 17.5, so the field takes the edit as typed.
        assertEquals("17.5", hours.getText().toString());
        hours.setText("9");
        // 9 hours is more than the 8-hour span from 09:30 to 17:30, so the overtime message is
        // shown.
        assertRefused(add, "工时超出上班时间,加班工时请到加班模块填写加班申请");
        // The action table still holds 25 rows, so none of the refused submissions was saved.
        assertEquals(25, server.store.table("action").size());
    }

    @Test
    public void nextNewOrderStartsWithTheLastChoice() {
        WorkListActivity2 list = openList("lisi");
        AddEditWorkActivity2 add = menu(list, R.id.action_work_list_add);
        settle();
        pick(add, R.id.customer_container, "深圳地铁运营集团");
        pick(add, R.id.contract_container, "信号系统维保合同");
        // Closing without submitting still leaves the choices to be offered by the next add form.
        add.finish();

        AddEditWorkActivity2 next = menu(list, R.id.action_work_list_add);
        settle();
        assertEquals("深圳地铁运营集团", text(next, R.id.work_list_customer));
        assertEquals("信号系统维保合同", text(next, R.id.work_list_contract));
        pick(next, R.id.type_container, "安装调试");
        submit(next, list);
        // An order sent with the remembered customer and contract lists that contract on its row.
        assertEquals("信号系统维保合同", text(row(list, 0), R.id.cell_work_record_contract));

        AddEditWorkActivity2 third = menu(list, R.id.action_work_list_add);
        settle();
        pick(third, R.id.customer_container, "华南电力工程有限公司");
        third.finish();
        AddEditWorkActivity2 fourth = menu(list, R.id.action_work_list_add);
        settle();
        // Choosing only a new customer keeps that customer but clears the remembered contract, so
        // the form again asks for one.
        assertEquals("华南电力工程有限公司", text(fourth, R.id.work_list_customer));
        assertEquals("", text(fourth, R.id.work_list_contract));
        pick(fourth, R.id.type_container, "安装调试");
        assertRefused(fourth, "请选择合同");
    }

    @Test
    public void workPushOpensTheOrderById() throws Exception {
        HomePageActivity home = login("zhangsan");
        // A work push carrying workId 2 opens that order straight from the home page; it is the
        // refused order with its reason.
        new PushInfo(home, new JSONObject("{\"type\":\"work\",\"workId\":2}")).openPush();
        AddEditWorkActivity2 order = launch(nextStarted(home));
        settle();
        assertEquals("线路巡检合同", text(order, R.id.work_list_contract));
        assertEquals("工时与巡检记录不符", text(order, R.id.reason_text));
    }

    private WorkListActivity2 openList(String user) {
        // workCell finds the home grid's cell by its title and gives the intent it starts.
        WorkListActivity2 list = launch(workCell(login(user), "工单"));
        waitForList(list);
        return list;
    }

    private static void waitForList(WorkListActivity2 list) {
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_view);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list is ready when refreshing has stopped and either a row is attached or the
        // adapter is empty, so an empty result does not wait forever.
        waitFor("the list", () -> !refresh.isRefreshing() && (rows.getChildCount() > 0 || rows.getAdapter().getItemCount() == 0));
    }

    private static View row(WorkListActivity2 list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // findViewByPosition gives null for a row that is not laid out, so callers use only
        // visible positions.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private AddEditWorkActivity2 openRow(WorkListActivity2 list, int position) {
        row(list, position).performClick();
        started = nextStarted(list);
        AddEditWorkActivity2 edit = launch(started);
        settle();
        return edit;
    }

    /** Taps the list's menu item and opens the screen it starts. */
    private <T extends Activity> T menu(WorkListActivity2 list, int id) {
        // The toolbar's items may appear only after the screen has set up its menu, so the helper
        // waits for the one it needs.
        waitFor("the menu", () -> ((Toolbar) list.findViewById(R.id.work_list_toolbar)).getMenu().findItem(id) != null);
        ((Toolbar) list.findViewById(R.id.work_list_toolbar)).getMenu().performIdentifierAction(id, 0);
        // The intent is kept for back, which replays the result against it.
        started = nextStarted(list);
        return launch(started);
    }

    /** A new order for today's or the given day, on the first customer's first contract. */
    private void addOrder(WorkListActivity2 list, Calendar day) {
        AddEditWorkActivity2 add = menu(list, R.id.action_work_list_add);
        settle();
        pick(add, R.id.customer_container, "华南电力工程有限公司");
        pick(add, R.id.contract_container, "变电站运维合同");
        pick(add, R.id.type_container, "巡检维护");
        // The start time is set only for another day; 09:30 matches the default, so every added
        // order spans 8 hours.
        if (day != null) {
            pickTime(add, R.id.work_list_start_time, day, 9, 30);
        }
        submit(add, list);
    }

    private void submit(AddEditWorkActivity2 form, WorkListActivity2 list) {
        form.findViewById(R.id.work_list_submit_button).performClick();
        back(form, list);
    }

    /** Waits for the form to close with its result and hands that result to the list. */
    private void back(Activity form, WorkListActivity2 list) {
        waitFor("the form to close", form::isFinishing);
        // The form must close with result code 1. Robolectric does not return results by itself,
        // so receiveResult delivers that code with no data to the list, which then reloads.
        assertEquals(1, shadowOf(form).getResultCode());
        shadowOf(list).receiveResult(started, 1, null);
        waitForList(list);
    }

    private static void assertRefused(AddEditWorkActivity2 form, String toast) {
        form.findViewById(R.id.work_list_submit_button).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** Runs the main looper until the wait dialog of the last request is gone. */
    private static void settle() {
        // Done when no dialog was ever shown or the latest one has closed.
        waitFor("the server", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a picker row and chooses the rows of these names. */
    private static void pick(BaseActivity activity, int row, String... names) {
        ViewGroup content = activity.getContentView();
        int before = content.getChildCount();
        activity.findViewById(row).performClick();
        // The picker is added as a new last child of the content view, so its index is the old
        // child count.
        waitFor("the picker", () -> content.getChildCount() > before);
        View pop = content.getChildAt(before);
        ListView list = pop.findViewById(R.id.list);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Entries are JSONObjects matched on "name"; a name with no entry is passed over
                // without failing.
                if (((JSONObject) list.getAdapter().getItem(i)).optString("name").equals(name)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        // The ok button applies the ticked rows; settle then waits for any request that sets off.
        pop.findViewById(R.id.ok).performClick();
        settle();
    }

    /** Opens a time row's dialog, sets the day (unless null) and time, and confirms. */
    private static void pickTime(Activity activity, int row, Calendar day, int hour, int minute) {
        activity.findViewById(row).performClick();
        // The dialog the tap opened is the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        if (day != null) {
            ((DatePicker) find(root, DatePicker.class)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        TimePicker time = (TimePicker) find(root, TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
