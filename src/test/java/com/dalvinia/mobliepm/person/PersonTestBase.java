package com.dalvinia.mobliepm.person;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;

/**
 * Opens this area's screens as the user does: a row of the 我 tab.
 */
abstract class PersonTestBase extends AppTestBase {

    /** Taps the 我 tab's row with that label; the Intent it starts. */
    static Intent meRow(HomePageActivity home, String label) {
        tabs(home).getChildAt(2).performClick();
        RecyclerView rows = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        waitFor("the 我 rows", () -> rows.getChildCount() == 5);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.title)).getText().toString())) {
                child.performClick();
                return nextStarted(home);
            }
        }
        throw new AssertionError("no " + label);
    }
}
