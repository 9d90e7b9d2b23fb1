/*
 * Checks lisi's task list. Followed tasks come first under a special header, and the rest are
 * grouped by day, with a header only on a group's first row. It also checks the sent, received and
 * history filters, loading a second page, and following then unfollowing a task. header() returns
 * an empty string when a row's header view is hidden.
 */
package com.dalvinia.mobliepm.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.dalvinia.mobliepm.view.task.TaskListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class TaskListTest extends TaskTestBase {

    @Test
    public void filtersListFollowedTasksFirstThenByDay() {
        TaskListActivity list = taskList("lisi");
        assertTasks(list, 1, 4, 2);
        assertEquals("特别关注", header(list, 1));
        assertEquals("2026-05-10", header(list, 4));
        assertEquals("2026-05-08", header(list, 2));
        filter(list, "发出的任务");
        assertTasks(list, 2);
        filter(list, "收到的任务");
        assertTasks(list, 1, 4);
        filter(list, "历史任务");
        assertTasks(list, 3);
    }

    @Test
    public void loadsTheNextPageWhenAPageComesBackFull() {
        // Adds 20 copies of task 2 with ids 10 to 29, giving lisi 23 tasks where a page holds 20.
        for (int id = 10; id < 30; id++) {
            JsonObject task = server.store.find("task", "id", 2).deepCopy();
            task.addProperty("id", id);
            server.store.table("task").add(task);
        }
        TaskListActivity list = taskList("lisi");
        waitFor("a full page", () -> ids(list).size() == 20);
        ListView rows = listView(list);
        // The adapter's last position is the footer. getView with a null convertView builds it,
        // and clicking its first child asks for the next page.
        ViewGroup footer = (ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        footer.getChildAt(0).performClick();
        waitFor("the next page", () -> ids(list).size() == 23);
        // The copies share task 2's day and sort by descending id after tasks 1 and 4. So the
        // first page ends at 12, and the next brings 11, 10 and then 2.
        assertEquals(Arrays.asList(11, 10, 2), ids(list).subList(20, 23));
    }

    @Test
    public void followingATaskPutsItAmongTheFollowedAndUnfollowingTakesItOut() {
        TaskListActivity list = taskList("lisi");
        // The first pass follows task 4, which moves it ahead of task 1. The second click
        // unfollows it, putting it back in its day group.
        for (Integer[] expected : new Integer[][]{{4, 1, 2}, {1, 4, 2}}) {
            TaskDetailActivity detail = openTask(list, 4);
            ImageView follow = detail.findViewById(R.id.task_detail_follow_button);
            follow.performClick();
            // The follow button stays unclickable while the request is pending, so becoming
            // clickable marks the answer.
            waitFor("the answer", follow::isClickable);
            back(detail, list);
            assertTasks(list, expected);
        }
        // After unfollowing, task 4 again carries its own day header.
        assertEquals("2026-05-10", header(list, 4));
    }

    static String header(TaskListActivity list, int taskId) {
        TextView header = row(list, taskId).findViewById(R.id.task_group_header);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }
}
