package com.dalvinia.mobliepm.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.TaskEntity;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.DoActionActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.dalvinia.mobliepm.view.task.TaskEditActivity;
import com.dalvinia.mobliepm.view.task.TaskEditAdapter;
import com.dalvinia.mobliepm.view.task.TaskListActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task screens as a user goes through them: the list the home page opens, the filter menu,
 * a task's detail, the pickers of the edit screens and their dialogs.
 */
abstract class TaskTestBase extends AppTestBase {

    /** Signs in and opens the task list from the 工作 grid's 任务 cell. */
    static TaskListActivity taskList(String username) {
        TaskListActivity list = launch(workCell(login(username), "任务"));
        waitFor("the first page", () -> list.findViewById(android.R.id.list) != null && !ids(list).isEmpty());
        return list;
    }

    static ListView listView(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** The ids of the tasks the list shows, top down. */
    static List<Integer> ids(Activity activity) {
        return ids(activity.getWindow().getDecorView());
    }

    /** The ids of the tasks the list in the view shows, top down. */
    static List<Integer> ids(View root) {
        List<Integer> ids = new ArrayList<>();
        ListView list = root.findViewById(android.R.id.list);
        if (list != null && list.getAdapter() != null) {
            android.widget.ListAdapter tasks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < tasks.getCount(); i++) {
                ids.add(((TaskEntity) tasks.getItem(i)).getId());
            }
        }
        return ids;
    }

    static void assertTasks(Activity activity, Integer... expected) {
        assertTasks(activity.getWindow().getDecorView(), expected);
    }

    static void assertTasks(View root, Integer... expected) {
        try {
            waitFor("the tasks", () -> ids(root).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), ids(root));
        }
    }

    /** The row of the task as the list draws it. */
    static View row(Activity activity, int taskId) {
        waitFor("task " + taskId + " in the list", () -> ids(activity).contains(taskId));
        ListView list = listView(activity);
        return list.getAdapter().getView(ids(activity).indexOf(taskId) + 1, null, list);
    }

    /** Chooses the entry of the filter menu. */
    static void filter(TaskListActivity list, String title) {
        click(list, R.id.contract_info);
        ListView menu = list.findViewById(R.id.menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View entry = menu.getAdapter().getView(i, null, menu);
            if (((TextView) entry.findViewById(R.id.title)).getText().toString().equals(title)) {
                entry.performClick();
                return;
            }
        }
        fail("no filter " + title);
    }

    /** Taps the task's row and opens its detail, once loaded. */
    static TaskDetailActivity openTask(TaskListActivity list, int taskId) {
        row(list, taskId).performClick();
        TaskDetailActivity detail = launch(nextStarted(list));
        waitLoaded(detail);
        return detail;
    }

    static void waitLoaded(TaskDetailActivity detail) {
        waitFor("the task", () -> detail.findViewById(R.id.load_view).getVisibility() == View.GONE);
    }

    static RecyclerView rows(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text of the view with the id in the row at the position, once the row is drawn. */
    static String text(RecyclerView list, int position, int id) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** "executor: remark" of each action the detail lists. */
    static List<String> history(TaskDetailActivity detail) {
        RecyclerView list = rows(detail, R.id.date_list);
        List<String> rows = new ArrayList<>();
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(list, i, R.id.task_execute_person) + ": " + text(list, i, R.id.task_action_remark));
        }
        return rows;
    }

    /** Hands the activity's result to the one that started it. */
    static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The select view the activity has open, topmost in its content. */
    static View openSelect(BaseActivity activity) {
        ViewGroup content = activity.getContentView();
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Ticks the entries of the open select view and taps 完成. */
    static void pick(BaseActivity activity, String... titles) {
        View select = openSelect(activity);
        ListView list = select.findViewById(R.id.list);
        for (String title : titles) {
            boolean found = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                JSONObject item = (JSONObject) list.getAdapter().getItem(i);
                if (item.optString("name").equals(title)) {
                    list.performItemClick(null, i, i);
                    found = true;
                }
            }
            if (!found) {
                fail("no entry " + title);
            }
        }
        select.findViewById(R.id.ok).performClick();
    }

    /** Opens the list's "+" and waits for the create form's contracts and task types. */
    static TaskEditActivity createForm(TaskListActivity list) {
        click(list, R.id.task_add);
        TaskEditActivity edit = launch(nextStarted(list));
        TaskEditAdapter form = (TaskEditAdapter) ((ListView) edit.findViewById(R.id.task_edit_list)).getAdapter();
        waitFor("the contracts", () -> form.contractList.length() == 2 && form.typeList.length() == 3);
        return edit;
    }

    /** Taps the row of the edit screen's list. */
    static void tap(Activity activity, int position) {
        ListView form = activity.findViewById(R.id.task_edit_list);
        form.performItemClick(form.getAdapter().getView(position, null, form), position, position);
    }

    /** The row of the edit screen's list, as its adapter draws it. */
    static View formRow(Activity activity, int position) {
        ListView form = activity.findViewById(R.id.task_edit_list);
        return form.getAdapter().getView(position, null, form);
    }

    /** Taps the photo slot, chooses 相册 and a picture there, and confirms it. */
    static void addPhoto(Activity activity, View slot) {
        slot.findViewById(R.id.item_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_take_photo_local).performClick();
        File picture = new File("stubs/pm-server/data/files/board1.png");
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent confirmImage = nextStarted(activity);
        shadowOf(activity).receiveResult(confirmImage, Activity.RESULT_OK, new Intent().putExtra("filePath", picture.getAbsolutePath()));
    }

    /** Records an action on the task through 执行情况: both times now, 8 hours, the remark and a photo. */
    static void recordAction(TaskDetailActivity detail, String remark, boolean done) {
        click(detail, R.id.do_action_button);
        DoActionActivity doAction = launch(nextStarted(detail));
        tap(doAction, 1);
        pickTime();
        tap(doAction, 2);
        pickTime();
        View remarkRow = formRow(doAction, 0);
        ((EditText) remarkRow.findViewById(R.id.edit_item_comment)).setText(remark);
        addPhoto(doAction, remarkRow.findViewById(R.id.edit_item_img1));
        ((Switch) formRow(doAction, 4).findViewById(R.id.do_action_item_switch)).setChecked(done);
        click(doAction, R.id.task_edit_save);
        waitFor("the action to be saved", doAction::isFinishing);
        back(doAction, detail);
    }

    /** Takes the date and time the open picker shows. */
    static void pickTime() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers yes to the question the screen asks. */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
