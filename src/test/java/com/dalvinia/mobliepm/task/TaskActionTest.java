/*
 * Covers actions recorded on task 1 from lisi's list: editing and deleting one's own action, the
 * save checks that require both an arrival and a departure time, and showing the edit and delete
 * buttons only to the action's author. Besides the UI, tests read server.store directly to confirm
 * what was or was not saved. actionButton looks inside adapter position 2, the first history row
 * after the summary and the executor rows.
 */
package com.dalvinia.mobliepm.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.task.DoActionActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskActionTest extends TaskTestBase {

    @Test
    public void theExecutorEditsOwnAction() {
        TaskDetailActivity detail = openTask(taskList("lisi"), 1);
        recordAction(detail, "初次巡检", false);
        waitFor("the history", () -> history(detail).equals(Collections.singletonList("李四: 初次巡检")));
        actionButton(detail, R.id.modify_button).performClick();
        DoActionActivity edit = launch(nextStarted(detail));
        assertEquals("编辑", ((TextView) edit.findViewById(R.id.task_edit_title)).getText().toString());
        // Form row 4 is hidden when an existing action is edited.
        assertEquals(View.GONE, formRow(edit, 4).getVisibility());
        // The remark field is prefilled from the recorded action.
        EditText remark = formRow(edit, 0).findViewById(R.id.edit_item_comment);
        assertEquals("初次巡检", remark.getText().toString());
        remark.setText("复查巡检");
        click(edit, R.id.task_edit_save);
        // The edit screen finishing is the sign that the save was accepted.
        waitFor("the action to be saved", edit::isFinishing);
        back(edit, detail);
        // After returning, the history shows the same single action with the new remark rather
        // than a second entry.
        waitFor("the history", () -> history(detail).equals(Collections.singletonList("李四: 复查巡检")));
    }

    @Test
    public void theExecutorDeletesOwnAction() {
        TaskDetailActivity detail = openTask(taskList("lisi"), 1);
        recordAction(detail, "初次巡检", false);
        waitFor("the history", () -> history(detail).size() == 1);
        actionButton(detail, R.id.delete_button).performClick();
        // Accepts the delete confirmation dialog.
        confirm();
        waitFor("the action to be deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(history(detail).isEmpty());
        // No action row in the server store still carries a taskId, so the deletion reached the
        // store and not just the list.
        assertTrue(server.store.table("action").stream().noneMatch(a -> a.has("taskId")));
    }

    @Test
    public void anActionNeedsBothTimes() {
        TaskDetailActivity detail = openTask(taskList("lisi"), 1);
        click(detail, R.id.do_action_button);
        DoActionActivity doAction = launch(nextStarted(detail));
        assertEquals("执行情况", ((TextView) doAction.findViewById(R.id.task_edit_title)).getText().toString());
        click(doAction, R.id.task_edit_save);
        // With nothing chosen, the arrival time is checked first.
        assertEquals("请选择到场时间", ShadowToast.getTextOfLatestToast());
        tap(doAction, 1);
        pickTime();
        // With only the arrival time picked at form row 1, the save now fails on the departure
        // time.
        click(doAction, R.id.task_edit_save);
        assertEquals("请选择离场时间", ShadowToast.getTextOfLatestToast());
        assertFalse(doAction.isFinishing());
        // Both rejected saves leave the screen open and write no action.
        assertTrue(server.store.table("action").stream().noneMatch(a -> a.has("taskId")));
        tap(doAction, 3);
        ListView hours = openSelect(doAction).findViewById(R.id.list);
        // Form row 3 opens an hour selector of 17 entries, and the last one (index 16) carries
        // hour 8.
        assertEquals(17, hours.getAdapter().getCount());
        assertEquals(8, ((JSONObject) hours.getAdapter().getItem(16)).optDouble("hour"), 0);
    }

    @Test
    public void onlyTheAuthorOfAnActionOnAnOpenTaskMayChangeIt() {
        TaskDetailActivity detail = openTask(taskList("lisi"), 1);
        recordAction(detail, "初次巡检", false);
        waitFor("the history", () -> history(detail).size() == 1);
        // The author sees the button layout on their own action.
        assertEquals(View.VISIBLE, actionButton(detail, R.id.button_layout).getVisibility());
        TaskDetailActivity creator = openTask(taskList("zhangsan"), 1);
        waitFor("the history", () -> history(creator).size() == 1);
        // zhangsan sees the same action but not its buttons.
        assertEquals(View.GONE, actionButton(creator, R.id.button_layout).getVisibility());
    }

    /** The view of the first action in the detail's history. */
    static View actionButton(TaskDetailActivity detail, int id) {
        RecyclerView rows = rows(detail, R.id.date_list);
        // findViewHolderForAdapterPosition returns null if position 2 is not laid out, and then
        // this line throws.
        return rows.findViewHolderForAdapterPosition(2).itemView.findViewById(id);
    }
}
