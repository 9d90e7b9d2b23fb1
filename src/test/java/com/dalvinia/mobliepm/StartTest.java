/*
 * Robolectric tests of startup and sign-in, built on AppTestBase helpers (launch, login, tabs,
 * fragment, waitFor) and its stub server. They check that the splash starts the login screen
 * exactly once, and that a sign-in reaches the home page with its tabs and the me tab's profile
 * and counts. A wrong password must keep the user on the login screen with the error. A refresh
 * after server.reset() must lead back to LoginActivity.
 */
package com.dalvinia.mobliepm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.base.SplashActivity;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenLoginOnlyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of looper time the splash must have started LoginActivity. Reading
        // the intent also removes it from the shadow's queue.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Ninety more seconds must start nothing else, so a second or repeated start from the
        // splash would fail the assertNull below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginReachesHomePageWithItsTabsAndCounts() {
        HomePageActivity home = login("lisi");
        RecyclerView tabs = tabs(home);
        // The tab bar holds three cells; cell 1 is the work tab, and the pager is expected to open
        // on item 1.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("工作", ((TextView) tabs.getChildAt(1).findViewById(R.id.home_page_work_button_text)).getText().toString());
        ViewPager pager = home.findViewById(R.id.home_page_view_page);
        assertEquals(1, pager.getCurrentItem());

        // Clicking cell 2 switches to the me tab, whose fragment is then fetched from the home
        // page's fragment manager.
        tabs.getChildAt(2).performClick();
        PersonFragment2 me = fragment(home, PersonFragment2.class);
        RecyclerView rows = me.getView().findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = me.getView().findViewById(R.id.swipe_refresh);
        // Waiting for exactly 5 laid-out rows and a stopped spinner means the name, department and
        // first row title below are read after the data has loaded.
        waitFor("the counts", () -> rows.getChildCount() == 5 && !refresh.isRefreshing());
        assertEquals("李四", ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
        assertEquals("工程部", ((TextView) me.getView().findViewById(R.id.dept)).getText().toString());
        assertEquals("加班", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheError() {
        LoginActivity login = typeLogin("lisi", "wrong");
        View error = login.findViewById(R.id.login_error);
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", ((TextView) error).getText().toString());
        // No started activity means a failed sign-in never leaves the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredSessionSendsTheUserBackToLogin() {
        HomePageActivity home = login("zhangsan");
        // Once the stub server is reset, the next request made through the me tab is expected to
        // end on the login screen.
        server.reset();
        tabs(home).getChildAt(2).performClick();
        // Calls the fragment's refresh handler directly rather than through a swipe gesture.
        fragment(home, PersonFragment2.class).onRefresh();
        Intent[] next = new Intent[1];
        // The application's shadow is polled, so a LoginActivity started through the application
        // context is caught. The intent is stored because each read removes it from the queue.
        waitFor("the login screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
    }
}
