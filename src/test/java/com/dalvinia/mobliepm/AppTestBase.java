package com.dalvinia.mobliepm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.chat.WorkFragment;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import pmserver.PmServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: the stub server in this process (fresh data for each test), signing in
 * through the login screen, and waiting for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PASSWORD = "123456";
    protected PmServer server;

    @Before
    public void startServer() throws Exception {
        server = PmServer.start();
        server.reset();
        LoginInfo.curUserId = -1;
        LoginInfo.curSid = null;
        LoginInfo.curHeaderId = 0;
        LoginInfo.isHXLogined = false;
        LoginInfo.isHXLoging = false;
        // Picasso's singleton keeps the first test's context, whose cached drawables hold bitmaps
        // of an earlier test's graphics; drawing them fails, so each test makes its own.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** Runs the main looper until the condition holds, so that the server's answers arrive. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one starts, once it has. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types into the login screen and taps 登录, as a user does. */
    public static LoginActivity typeLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Signs in as the seeded user and opens the home page the login screen starts. */
    public static HomePageActivity login(String username) {
        return launch(nextStarted(typeLogin(username, PASSWORD)));
    }

    /** The home page's tab bar: 消息, 工作, 我. */
    public static RecyclerView tabs(HomePageActivity home) {
        return home.findViewById(R.id.home_page_widget);
    }

    /** The home page's fragment of that class, once the pager has made it. */
    public static <T extends Fragment> T fragment(HomePageActivity home, Class<T> cls) {
        Object[] found = new Object[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** Taps the 工作 grid cell with that label; the Intent it starts. */
    public static Intent workCell(HomePageActivity home, String label) {
        RecyclerView grid = fragment(home, WorkFragment.class).getView().findViewById(R.id.task_message_recycler_view);
        View[] cell = new View[1];
        waitFor("the grid", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.tv_species);
                if (label.equals(text.getText().toString())) {
                    cell[0] = grid.getChildAt(i).findViewById(R.id.top_layout);
                }
            }
            return cell[0] != null;
        });
        cell[0].performClick();
        return nextStarted(home);
    }

    /** The first view of that class in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
