/*
 * Drives the app under Robolectric from the launcher intent to the home page and prints each
 * screen's visible text instead of asserting anything. The splash is launched and the main looper
 * is advanced five seconds, so the activity it starts can be taken with nextStarted and launched
 * as the login screen. Credentials come from system properties, and after the click a poll waits
 * until either an activity has been started or the error view shows. On an error only the login
 * screen is printed again. Otherwise the home page is launched and each fragment's view tree is
 * printed with dump.
 */
package com.dalvinia.mobliepm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.mobliepm.view.base.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a user would: the launcher activity, the login screen with
 * the user of -Dpm.user (password 123456), then the home page and its three tabs, printing what
 * each screen shows. It talks to the stub server that -Dpm.server names, which must be running
 * (README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = AppTestBase.launch(launcher);
        print(splash);
        // Advancing the main looper's clock runs any work the splash posted with a delay; without
        // it nextStarted would find no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity login = AppTestBase.launch(AppTestBase.nextStarted(splash));
        ((EditText) login.findViewById(R.id.login_username)).setText(System.getProperty("pm.user", "zhangsan"));
        ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("pm.password", AppTestBase.PASSWORD));
        print(login);
        login.findViewById(R.id.login_button).performClick();
        // A one-element array lets the lambda below hand the intent it saw back to this method,
        // since a lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the intent is kept
        // in next[0] at the moment it is seen; a second call would return null.
        AppTestBase.waitFor("the home page or an error", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || login.findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
        // A null here means the poll ended because the error view became visible, so printing the
        // login screen again shows the error text.
        if (next[0] == null) {
            print(login);
            return;
        }
        HomePageActivity home = AppTestBase.launch(next[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestBase.waitFor("the home page's data", () -> true);
        // Only fragments that already have a view are printed; for example, a tab whose view has
        // not been created gets a header line and nothing under it.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            System.out.println("== " + home.getClass().getSimpleName() + " / " + tab.getClass().getSimpleName());
            if (tab.getView() != null) {
                dump(tab.getView());
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView());
    }

    private static void dump(View view) {
        // An invisible view is skipped together with its whole subtree, because the recursion
        // below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text wins, then the hint in parentheses, then nothing. For example, an empty
            // field with hint "user" prints "(user)", and an empty field without a hint prints no
            // line.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // Typed text in a field whose input type carries the password variation bit is masked.
            // A hint is never masked, because this branch needs non-empty text.
            if (text.getText().length() > 0 && (text.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                shown = "******";
            }
            if (shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        // The recursion walks depth-first in child order, so output lines follow the on-screen
        // layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i));
            }
        }
    }
}
