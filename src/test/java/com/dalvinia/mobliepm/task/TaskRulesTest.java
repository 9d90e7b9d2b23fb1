/*
 * Tests the rules of the task screens. The create form must refuse to save until a contract, a
 * task type, an end date and executors are chosen, in that order. The detail screen's close,
 * confirm and action buttons depend on who views the task and what state it is in. An executor's
 * score shows only once the task is done. Each test signs in and drives the screens through the
 * TaskTestBase helpers. assertRefused and assertButtons bundle the repeated checks, and scoreRow
 * walks from a detail to the first executor's action list.
 */
package com.dalvinia.mobliepm.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.action.UserActionActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.dalvinia.mobliepm.view.task.TaskEditActivity;
import com.dalvinia.mobliepm.view.task.TaskListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TaskRulesTest extends TaskTestBase {

    @Test
    public void theCreateFormAsksForContractTypeEndDateAndExecutorsInThatOrder() {
        // createForm returns only once the form holds 2 contracts and 3 task types, so the taps
        // below act on loaded pickers.
        TaskEditActivity edit = createForm(taskList("zhangsan"));
        // Nothing is chosen yet, so the contract prompt must come first; each later assertRefused
        // shows that a field is checked only once the earlier ones are filled.
        assertRefused(edit, "请选择合同");
        // Row 7 is the executor row: without a contract it gives the toast checked next instead of
        // opening a picker.
        tap(edit, 7);
        assertEquals("请先选择所属合同", ShadowToast.getTextOfLatestToast());
        // Row 0 opens the contract picker, and pick ticks the named entry in the topmost select
        // view and taps its ok button.
        tap(edit, 0);
        pick(edit, "线路巡检合同");
        assertRefused(edit, "请选择任务类型");
        tap(edit, 1);
        pick(edit, "故障处理");
        assertRefused(edit, "请选择结束日期");
        // Row 3 opens the end-date dialog; pickTime accepts the shown date and time, then idles
        // the main looper.
        tap(edit, 3);
        pickTime();
        assertRefused(edit, "请选择执行人");
        tap(edit, 7);
        pick(edit, "【外协】孙七");
        // Changing the contract after executors were chosen must empty the executor row, as the
        // next assertion checks.
        tap(edit, 0);
        pick(edit, "变电站运维合同");
        assertEquals("", ((TextView) formRow(edit, 7).findViewById(R.id.task_edit_item_value)).getText().toString());
        // The task table still holds 4 rows, so none of the refused saves reached the server.
        assertEquals(4, server.store.table("task").size());
    }

    /**
     * A save is refused when it shows the given toast and leaves the form open.
     */
    static void assertRefused(TaskEditActivity edit, String toast) {
        click(edit, R.id.task_edit_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theCreatorClosesAnUnconfirmedExecutorConfirmsAConfirmedOneRecords() {
        // lisi sees only the confirm button on task 4, only 执行情况 on task 1, and only the close
        // button on task 2.
        TaskListActivity list = taskList("lisi");
        assertButtons(openTask(list, 4), "", "确认任务", false);
        assertButtons(openTask(list, 1), "", "", true);
        assertButtons(openTask(list, 2), "关闭任务", "", false);
        // Task 3 is listed only under the history filter, so the filter is switched before it is
        // opened.
        filter(list, "历史任务");
        TaskDetailActivity closed = openTask(list, 3);
        assertButtons(closed, "已关闭", "", false);
        assertFalse(closed.findViewById(R.id.close_button).isClickable());

        // Position 0 of the date list opens the task in the edit screen, which for a closed task
        // must show the plain title and no save button.
        rows(closed, R.id.date_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        TaskEditActivity readOnly = launch(nextStarted(closed));
        assertEquals("任务", ((TextView) readOnly.findViewById(R.id.task_edit_title)).getText().toString());
        assertEquals(View.GONE, readOnly.findViewById(R.id.task_edit_save).getVisibility());
    }

    /** The close button's text ("" when hidden), the confirm button's, and whether 执行情况 shows. */
    static void assertButtons(TaskDetailActivity detail, String close, String confirm, boolean action) {
        Button closeButton = detail.findViewById(R.id.close_button);
        Button confirmButton = detail.findViewById(R.id.task_detail_confirm_task);
        // A hidden button compares as "", so one string checks both its visibility and its label.
        assertEquals(close, closeButton.getVisibility() == View.VISIBLE ? closeButton.getText().toString() : "");
        assertEquals(confirm, confirmButton.getVisibility() == View.VISIBLE ? confirmButton.getText().toString() : "");
        assertEquals(action, detail.findViewById(R.id.do_action_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anExecutorIsScoredOnlyOnceDoneAndOnlyByTheCreator() {
        // lisi on the ongoing task 1 must see the in-progress status and no score. zhangsan on the
        // finished task 3 must see a score of 4 with no score button and a disabled rating.
        TaskListActivity list = taskList("lisi");
        View score = scoreRow(openTask(list, 1));
        assertEquals("进行中", ((TextView) score.findViewById(R.id.action_list_item_score_status)).getText().toString());
        assertEquals(View.GONE, score.findViewById(R.id.action_list_score).getVisibility());

        TaskListActivity executor = taskList("zhangsan");
        filter(executor, "历史任务");
        score = scoreRow(openTask(executor, 3));
        assertEquals(View.VISIBLE, score.findViewById(R.id.action_list_score).getVisibility());
        assertEquals(4, (int) ((RatingBar) score.findViewById(R.id.action_list_item_score_rating)).getRating());
        assertEquals(View.GONE, score.findViewById(R.id.action_list_item_score_button).getVisibility());
        assertFalse(score.findViewById(R.id.action_list_item_score_rating).isEnabled());
    }

    /** The score row of the task's first executor, once loaded. */
    static View scoreRow(TaskDetailActivity detail) {
        // Tapping the first executor's row starts the action list, which is launched from the
        // intent it recorded.
        TaskFlowTest.executorRow(detail).performClick();
        UserActionActivity actions = launch(nextStarted(detail));
        RecyclerView rows = rows(actions, R.id.action_list);
        // The score is loaded after the row is drawn, so the row is read only once it exists and
        // its load progress is gone.
        waitFor("the score", () -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_list_item_score_load_progress).getVisibility() == View.GONE);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }
}
