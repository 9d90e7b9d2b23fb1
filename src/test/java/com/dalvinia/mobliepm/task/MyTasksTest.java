/*
 * Logs in and drives the executor's own-task screen. It checks the header user name, the state
 * tabs, and the tasks on the first two pager pages. It then checks that the sign-in button starts
 * the sign screen, and that confirming logout starts the login screen with "startup" false and
 * empties the "login key" preferences. A second test opens task 1 by id as zhangsan and checks the
 * summary row, the one executor, and that tapping the executor starts the user-action screen.
 */
package com.dalvinia.mobliepm.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.action.UserActionActivity;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.dalvinia.mobliepm.view.sign.SignActivity;
import com.dalvinia.mobliepm.view.task.ExecutorTaskActivity;
import com.dalvinia.mobliepm.view.task.TaskUserActionActivity;
import com.dalvinia.mobliepm.view.task.TaskViewPagerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTasksTest extends TaskTestBase {

    @Test
    public void myTasksArePagedByStateAndTheScreenSignsInAndLogsOut() {
        login("lisi");
        Context app = RuntimeEnvironment.getApplication();
        ExecutorTaskActivity mine = launch(new Intent(app, ExecutorTaskActivity.class));
        assertEquals("lisi", ((TextView) mine.findViewById(R.id.executor_task_list_header_user_name)).getText().toString());
        ViewPager pager = mine.findViewById(R.id.view_pager_list_task);
        ViewGroup tabs = mine.findViewById(R.id.view_pager_indicator);
        // Tabs are the indicator's children in page order, so index 2 is the third state.
        assertEquals("已关闭", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Task ids are listed in expected order: only task 4 is on the first page, and only task 1
        // on the second.
        assertTasks(page(pager, 0), 4);
        // Clicking a tab must move the pager to the same index.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTasks(page(pager, 1), 1);

        click(mine, R.id.executor_sign_in);
        assertEquals(SignActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        click(mine, R.id.executor_task_list_header_exist);
        // Accepts the logout dialog. Idling the main looper runs the queued work, so the login
        // intent has been started before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextStarted(mine);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is true, so a missing extra fails here and only an explicit false passes.
        assertFalse(login.getBooleanExtra("startup", true));
        assertTrue(app.getSharedPreferences("login key", 0).getAll().isEmpty());
    }

    static View page(ViewPager pager, int index) {
        // Fragment.getView() is null until the fragment's view is created, so the page is returned
        // only after that.
        waitFor("page " + index, () -> ((TaskViewPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((TaskViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void aTaskOpenedByIdShowsItsSummaryAndExecutors() {
        login("zhangsan");
        Activity task = launch(new Intent(RuntimeEnvironment.getApplication(), TaskUserActionActivity.class).putExtra("id", 1));
        // The loading view going to GONE is the signal that the task data has been bound.
        waitFor("the task", () -> task.findViewById(R.id.load_view).getVisibility() == View.GONE);
        RecyclerView rows = rows(task, R.id.date_list);
        // Adapter position 0 is the summary row with contract name and content.
        assertEquals("华南电力工程有限公司", text(rows, 0, R.id.task_detail_list_item_summary_contract_name));
        assertEquals("巡检维护", text(rows, 0, R.id.task_detail_list_item_summary_content));
        // Exactly one executor is listed, and its row shows the in-progress state.
        assertEquals(Arrays.asList("李四"), TaskFlowTest.executors(task));
        assertEquals("进行中", TaskFlowTest.executorText(task, R.id.task_detail_list_item_executor_item_status));
        TaskFlowTest.executorRow(task).performClick();
        assertEquals(UserActionActivity.class.getName(), nextStarted(task).getComponent().getClassName());
    }
}
