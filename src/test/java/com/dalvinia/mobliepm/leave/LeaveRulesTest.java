package com.dalvinia.mobliepm.leave;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApply;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyAddDialog;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveRulesTest extends LeaveTestBase {

    /** Picks the start time on the form's picker, today at that hour. */
    static void pickStart(RecyclerView form, int hour, int minute) {
        form.findViewById(R.id.list_item_over_time_start_value).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = findFirst(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOutsideWorkingHoursAndAnEmptyReasonAreRefused() {
        DayOffSchedule2 schedule = openLeave("zhangsan");
        list(schedule, 0);
        schedule.findViewById(R.id.over_time_right_button).performClick();
        DayOffApply apply = launch(nextStarted(schedule));
        RecyclerView form = apply.findViewById(R.id.recycler_view);
        waitFor("the remaining leave", () -> withText(form, "112小时 (年假 64 调休 8 病假 40)") != null);
        itemOf(withText(form, "类型")).performClick();
        select(apply.getContentView(), "年假");

        pickStart(form, 17, 45);
        apply.findViewById(R.id.over_time_right_button).performClick();
        assertEquals("休假时间必须在上班时间(9.30-17.30)以内", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.getSupportFragmentManager().getFragments().isEmpty());

        pickStart(form, 17, 30);
        apply.findViewById(R.id.over_time_right_button).performClick();
        dialog(apply, DayOffApplyAddDialog.class).getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
        waitFor("the refusal", () -> "操作失败，请重新再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(19, server.store.table("askforleave").size());

        ((EditText) form.findViewById(R.id.edit_item_comment)).setText("探亲");
        apply.findViewById(R.id.over_time_right_button).performClick();
        dialog(apply, DayOffApplyAddDialog.class).getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
        waitFor("the application with a reason", apply::isFinishing);
        assertEquals("探亲", leave(20).get("reason").getAsString());
    }
}
