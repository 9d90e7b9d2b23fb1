/*
 * Drives tasks through several users. zhangsan fills the new-task form with contract, content,
 * time, executor lisi, remark and photo, and the saved task 5 shows in lisi's received tasks. lisi
 * confirms task 4 and records an action; wangwu, the creator, scores that action and closes the
 * task, which moves it to history. wangwu also edits task 4 to add a second executor. The static
 * helpers read the executor section at adapter position 1 and are also used by other test classes.
 */
package com.dalvinia.mobliepm.task;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.action.UserActionActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.dalvinia.mobliepm.view.task.TaskEditActivity;
import com.dalvinia.mobliepm.view.task.TaskEditAdapter;
import com.dalvinia.mobliepm.view.task.TaskListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TaskFlowTest extends TaskTestBase {

    @Test
    public void aCreatedTaskIsAmongTheExecutorsReceivedTasks() {
        TaskListActivity list = taskList("zhangsan");
        TaskEditActivity edit = createForm(list);
        assertEquals("新建任务", ((TextView) edit.findViewById(R.id.task_edit_title)).getText().toString());
        // Form rows are tapped by position: 0 contract, 1 content, 3 time, 7 executor and 8
        // remark.
        tap(edit, 0);
        pick(edit, "变电站运维合同");
        tap(edit, 1);
        pick(edit, "巡检维护");
        tap(edit, 3);
        pickTime();
        tap(edit, 7);
        pick(edit, "李四");
        tap(edit, 8);
        ((EditText) edit.findViewById(R.id.edit_item_comment)).setText("更换避雷器");
        addPhoto(edit, edit.findViewById(R.id.edit_item_img1));
        ViewGroup content = edit.getContentView();
        // The ok button is looked up in the content view's last child, the view most recently
        // added to it.
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.ok).performClick();
        click(edit, R.id.task_edit_save);
        waitFor("the task to be saved", edit::isFinishing);
        back(edit, list);
        // The new task 5 is listed ahead of task 1 in zhangsan's list.
        assertTasks(list, 5, 1);
        // The store check proves the remark and the one photo were sent with the task, not just
        // shown.
        JsonObject task = server.store.find("task", "id", 5);
        assertEquals("更换避雷器", task.get("remark").getAsString());
        assertEquals(1, task.getAsJsonArray("attachment").size());

        TaskListActivity executor = taskList("lisi");
        filter(executor, "收到的任务");
        // Task 5 sits between tasks 1 and 4 in lisi's received tasks.
        assertTasks(executor, 1, 5, 4);
        View row = row(executor, 5);
        assertEquals("巡检维护", ((TextView) row.findViewById(R.id.task_name)).getText().toString());
        assertEquals("张三", ((TextView) row.findViewById(R.id.task_list_item_create_user_name)).getText().toString());
        // The status icon is shown on the new task's row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.task_status_icon).getVisibility());
    }

    @Test
    public void theExecutorConfirmsAndRecordsThenTheCreatorScoresAndClosesTheTask() {
        TaskListActivity list = taskList("lisi");
        TaskDetailActivity detail = openTask(list, 4);
        detail.findViewById(R.id.task_detail_confirm_task).performClick();
        confirm();
        View doAction = detail.findViewById(R.id.do_action_button);
        // Confirming swaps the confirm button for the action button once the answer arrives.
        waitFor("the action button", () -> doAction.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.task_detail_confirm_task).getVisibility());
        assertEquals("进行中", executorText(detail, R.id.task_detail_list_item_executor_item_status));
        recordAction(detail, "检查了信号机", true);
        waitFor("the history", () -> history(detail).equals(Collections.singletonList("李四: 检查了信号机")));
        RecyclerView rows = rows(detail, R.id.date_list);
        // The first history row (position 2) holds one photo view.
        assertEquals(1, ((ViewGroup) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.task_action_photo)).getChildCount());
        // The recorded action is shown as 8 hours.
        assertEquals("8 工时", text(rows, 2, R.id.task_action_work_time));

        TaskListActivity creator = taskList("wangwu");
        TaskDetailActivity created = openTask(creator, 4);
        waitFor("the history", () -> history(created).equals(Collections.singletonList("李四: 检查了信号机")));
        // Seen by the creator, the executor's state has moved from in progress to done.
        assertEquals("已完成", executorText(created, R.id.task_detail_list_item_executor_item_status));
        executorRow(created).performClick();
        UserActionActivity actions = launch(nextStarted(created));
        RecyclerView scoreRows = rows(actions, R.id.action_list);
        // Waits until the first action row is bound and its score section is visible, since the
        // row may not exist yet.
        waitFor("the score", () -> scoreRows.findViewHolderForAdapterPosition(0) != null
                && scoreRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_list_score).getVisibility() == View.VISIBLE);
        View score = scoreRows.findViewHolderForAdapterPosition(0).itemView;
        ((RatingBar) score.findViewById(R.id.action_list_item_score_rating)).setRating(4);
        score.findViewById(R.id.action_list_item_score_button).performClick();
        waitFor("the score to be saved", () -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful score, the row hides its submit button so it cannot be scored again.
        waitFor("the score to be locked", () -> scoreRows.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.action_list_item_score_button).getVisibility() == View.GONE);
        // Finishes the action screen before handing control back to the detail.
        actions.finish();
        back(actions, created);

        Button close = created.findViewById(R.id.close_button);
        close.performClick();
        confirm();
        waitFor("the task to close", created::isFinishing);
        back(created, creator);
        // Once closed, task 4 leaves the creator's open list, leaving task 2, and appears under
        // the history filter.
        assertTasks(creator, 2);
        filter(creator, "历史任务");
        assertTasks(creator, 4);
        TaskDetailActivity closed = openTask(creator, 4);
        assertEquals("已关闭", ((Button) closed.findViewById(R.id.close_button)).getText().toString());
        // The closed task keeps the rating of 4 given above.
        assertEquals("评分 4", executorText(closed, R.id.task_detail_list_item_executor_item_score));
    }

    @Test
    public void theCreatorEditsTheTaskAndAddsAnExecutorToTheOneItHas() {
        TaskDetailActivity detail = openTask(taskList("wangwu"), 4);
        RecyclerView rows = rows(detail, R.id.date_list);
        waitFor("the summary", () -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        TaskEditActivity edit = launch(nextStarted(detail));
        assertEquals("编辑任务", ((TextView) edit.findViewById(R.id.task_edit_title)).getText().toString());
        TaskEditAdapter form = (TaskEditAdapter) ((android.widget.ListView) edit.findViewById(R.id.task_edit_list)).getAdapter();
        // The form fills after it opens, so the executor is changed only after the contract
        // selection is set.
        waitFor("the contract", () -> form.currentContractSeleted != null);
        tap(edit, 7);
        pick(edit, "王五");
        click(edit, R.id.task_edit_save);
        waitFor("the task to be saved", edit::isFinishing);
        back(edit, detail);
        // The existing executor is kept and the new one is appended after it.
        waitFor("the executors", () -> executors(detail).equals(Arrays.asList("李四", "王五")));
    }

    static List<String> executors(Activity detail) {
        // All executor rows share the first row's parent, so the names are read from its children
        // in display order.
        ViewGroup list = (ViewGroup) executorRow(detail).getParent();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.task_detail_list_item_executor_item_name)).getText().toString());
        }
        return names;
    }

    static View executorRow(Activity detail) {
        RecyclerView rows = rows(detail, R.id.date_list);
        // The executor section is adapter position 1, and its view holder can be null until it is
        // laid out.
        waitFor("the executors", () -> rows.findViewHolderForAdapterPosition(1) != null);
        return ((ViewGroup) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.task_detail_list_item_executor_list)).getChildAt(0);
    }

    static String executorText(Activity detail, int id) {
        return ((TextView) executorRow(detail).findViewById(id)).getText().toString();
    }
}
