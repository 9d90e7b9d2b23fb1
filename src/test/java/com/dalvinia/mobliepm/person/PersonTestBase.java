package com.dalvinia.mobliepm.person;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.chat.WorkFragment;
import com.dalvinia.mobliepm.view.person.PersonFragment2;

/**
 * Opens this area's screens as the user does: a cell of the 工作 grid or a row of the 我 tab.
 */
abstract class PersonTestBase extends AppTestBase {

    /** Taps the 工作 grid cell with that label; the Intent it starts. */
    static Intent workCell(HomePageActivity home, String label) {
        RecyclerView grid = fragment(home, WorkFragment.class).getView().findViewById(R.id.task_message_recycler_view);
        tap(grid, label, R.id.top_layout);
        return nextStarted(home);
    }

    /** Taps the 我 tab's row with that label; the Intent it starts. */
    static Intent meRow(HomePageActivity home, String label) {
        tabs(home).getChildAt(2).performClick();
        RecyclerView rows = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        waitFor("the 我 rows", () -> rows.getChildCount() == 5);
        tap(rows, label, 0);
        return nextStarted(home);
    }

    private static void tap(RecyclerView list, String label, int clickId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(clickId == 0 ? R.id.title : R.id.tv_species);
            if (label.equals(text.getText().toString())) {
                (clickId == 0 ? child : child.findViewById(clickId)).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }
}
