/*
 * Checks the leave form's refusals. A start of 17:45 falls outside the 9:30–17:30 working hours
 * and is refused by a toast before any dialog. A 17:30 start with an empty reason passes that
 * check, but the submission fails with a toast, the form stays open, the dialog closes and the
 * store keeps 19 rows. With a reason the same form is accepted as row 20.
 */
package com.dalvinia.mobliepm.leave;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApply;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaveRulesTest extends LeaveTestBase {

    @Test
    public void startOutsideWorkingHoursAndAnEmptyReasonAreRefused() {
        DayOffApply apply = newApplication("zhangsan", "年假");
        RecyclerView form = apply.findViewById(R.id.recycler_view);

        pickStart(form, 17, 45);
        apply.findViewById(R.id.over_time_right_button).performClick();
        assertEquals("休假时间必须在上班时间(9.30-17.30)以内", ShadowToast.getTextOfLatestToast());
        // No fragment at all means the confirm dialog was never added.
        assertTrue(apply.getSupportFragmentManager().getFragments().isEmpty());

        pickStart(form, 17, 30);
        submit(apply);
        waitFor("the refusal", () -> "操作失败，请重新再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Still 19 rows, so the refused submission stored nothing.
        assertEquals(19, server.store.table("askforleave").size());

        ((EditText) form.findViewById(R.id.edit_item_comment)).setText("探亲");
        submit(apply);
        waitFor("the application with a reason", apply::isFinishing);
        assertEquals("探亲", leave(20).get("reason").getAsString());
    }
}
