package com.dalvinia.mobliepm.leave;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.chat.WorkFragment;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApply;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyAddDialog;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffFragmentBase2;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Reaching the leave screens as a user does, and finding what they show. */
abstract class LeaveTestBase extends AppTestBase {

    /** Signs in and taps the 工作 grid cell 休假管理. */
    static DayOffSchedule2 openLeave(String user) {
        HomePageActivity home = login(user);
        View grid = fragment(home, WorkFragment.class).getView().findViewById(R.id.task_message_recycler_view);
        waitFor("the grid", () -> withText(grid, "休假管理") != null);
        itemOf(withText(grid, "休假管理")).findViewById(R.id.top_layout).performClick();
        return launch(nextStarted(home));
    }

    /** Opens the form from the header's right button and picks the leave type. */
    static DayOffApply newApplication(String user, String type) {
        DayOffSchedule2 schedule = openLeave(user);
        list(schedule, 0);
        schedule.findViewById(R.id.over_time_right_button).performClick();
        DayOffApply apply = launch(nextStarted(schedule));
        RecyclerView form = apply.findViewById(R.id.recycler_view);
        waitFor("the remaining leave", () -> withText(form, "112小时 (年假 64 调休 8 病假 40)") != null);
        itemOf(withText(form, "类型")).performClick();
        select(apply.getContentView(), type);
        return apply;
    }

    /** Taps 提交 on the form and 确定 in the dialog that shows the leave it takes. */
    static void submit(DayOffApply apply) {
        apply.findViewById(R.id.over_time_right_button).performClick();
        dialog(apply, DayOffApplyAddDialog.class).getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
    }

    /** The list of tab 0 (我的申请) or 1 (我的审批), once loaded. */
    static RecyclerView list(DayOffSchedule2 schedule, int tab) {
        ((ViewGroup) schedule.findViewById(R.id.table_indicator)).getChildAt(tab).performClick();
        Fragment[] found = new Fragment[1];
        waitFor("tab " + tab, () -> {
            for (Fragment f : schedule.getSupportFragmentManager().getFragments()) {
                if (f instanceof DayOffFragmentBase2 && f.getArguments().getInt("type") == tab && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null && loaded(found[0].getView());
        });
        return found[0].getView().findViewById(R.id.schedule_base_recycler_view);
    }

    /** True once the page's spinner has stopped and its rows are laid out. */
    static boolean loaded(View page) {
        RecyclerView rows = find(page, RecyclerView.class);
        return !find(page, SwipeRefreshLayout.class).isRefreshing() && rows.getAdapter() != null
                && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0;
    }

    /** Taps the row at the position of the list and opens the detail it starts. */
    static DayOffApplyDetail openRow(DayOffSchedule2 schedule, RecyclerView rows, int position) {
        rows.getChildAt(position).performClick();
        return launch(nextStarted(schedule));
    }

    /** The dialog of that class the activity shows, once it is there. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> cls) {
        Object[] found = new Object[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    JsonObject leave(int id) {
        return server.store.find("askforleave", "id", id);
    }

    /** The first view under root that shows exactly the text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that holds the view. */
    static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks the start time on the form's picker, today at that hour. */
    static void pickStart(RecyclerView form, int hour, int minute) {
        form.findViewById(R.id.list_item_over_time_start_value).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the option in the open SelectView of the activity's content and taps 确定. */
    static void select(View content, String option) {
        waitFor(option, () -> withText(content, option) != null);
        View cell = withText(content, option);
        View item = cell;
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        content.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
