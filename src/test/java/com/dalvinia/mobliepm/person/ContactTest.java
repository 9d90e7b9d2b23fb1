/*
 * Tests of the contact list: names sorted and grouped under pinyin letter headers, the letter bar
 * that jumps the list, the call and message actions of an expanded row, keyword search, and the
 * redirect to login when no one is signed in. The contacts helper opens the list from the 工作 grid
 * and forces a reload, and each step waits until the refresh spinner stops before reading the
 * list. Names are read from the JSON items behind the sticky-header list.
 */
package com.dalvinia.mobliepm.person;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.contact.ContactListActivity;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactTest extends PersonTestBase {

    /** The contact list from the 工作 grid, pulled to refresh (the list is kept for the process). */
    private ContactListActivity contacts() {
        ContactListActivity contacts = launch(workCell(login("zhangsan"), "通讯录"));
        contacts.loadData();
        waitForList(contacts);
        return contacts;
    }

    /**
     * Loading shows on the refresh view, so its stopping marks a finished load.
     */
    private static void waitForList(ContactListActivity contacts) {
        SwipeRefreshLayout refresh = contacts.findViewById(R.id.refresh_view);
        waitFor("the contacts", () -> !refresh.isRefreshing());
    }

    private static StickyListHeadersListView list(ContactListActivity contacts) {
        return contacts.findViewById(R.id.expand_list_view);
    }

    private static String names(ContactListActivity contacts) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list(contacts).getCount(); i++) {
            // Each item is a JSONObject; a missing "name" appends an empty string.
            names.append(((JSONObject) list(contacts).getItemAtPosition(i)).optString("name")).append(' ');
        }
        return names.toString().trim();
    }

    private static void search(ContactListActivity contacts, String keyword) {
        EditText input = contacts.findViewById(R.id.search_keyword);
        input.setText(keyword);
        // Search runs on the keyboard's search action, not on text changes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForList(contacts);
    }

    @Test
    public void contactsAreGroupedByPinyinAndTheLetterBarJumps() {
        // 30 copies of user 4 named 安0 to 安29 sort first under A, so positions 0 to 29 are theirs
        // and 李四 to 赵六 take 30 to 34.
        for (int i = 0; i < 30; i++) {
            JsonObject user = server.store.user(4).deepCopy();
            user.addProperty("userId", 100 + i);
            user.addProperty("name", "安" + i);
            server.store.table("user").add(user);
        }
        ContactListActivity contacts = contacts();
        assertTrue(names(contacts).endsWith("安29 李四 孙七 王五 张三 赵六"));
        StickyListHeadersListView list = list(contacts);
        StickyListHeadersAdapter adapter = list.getAdapter();
        View header = adapter.getHeaderView(31, null, list);
        // Position 31 is 孙七, whose header is S, and 张三 and 赵六 at 33 and 34 share the Z header.
        assertEquals("S", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals(adapter.getHeaderId(33), adapter.getHeaderId(34));

        View bar = contacts.findViewById(R.id.child_type_filter);
        long now = SystemClock.uptimeMillis();
        // A touch at 70% of the bar's height selects W and shows it in the overlay letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.7f, 0));
        TextView letter = contacts.findViewById(R.id.child_type_filter_text);
        assertEquals("W", letter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the list has jumped past position 20, towards the W group at 32.
        assertTrue(list.getFirstVisiblePosition() > 20);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, bar.getHeight() * 0.7f, 0));
        // Lifting the finger hides the overlay letter.
        assertEquals(View.GONE, letter.getVisibility());
    }

    @Test
    public void aTappedRowOffersCallAndMessage() {
        ContactListActivity contacts = contacts();
        WrapperView row = (WrapperView) list(contacts).getWrappedList().getChildAt(0);
        row.getItem().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched again after idling, so the checks use the view as it is laid out
        // after the tap.
        row = (WrapperView) list(contacts).getWrappedList().getChildAt(0);
        assertEquals(View.VISIBLE, row.getItem().findViewById(R.id.action_bar).getVisibility());
        row.getItem().findViewById(R.id.phone).performClick();
        // Both actions use the contact's phone number: tel: for a call and smsto: with SENDTO for
        // a message.
        assertEquals("tel:13800000002", shadowOf(contacts).getNextStartedActivity().getDataString());
        row.getItem().findViewById(R.id.message).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13800000002", sms.getAction() + " " + sms.getDataString());
    }

    @Test
    public void searchShowsMatchesAndAnEmptyKeywordShowsEveryone() {
        ContactListActivity contacts = contacts();
        search(contacts, "李");
        assertEquals("李四", names(contacts));
        search(contacts, "无此人");
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.empty_view).getVisibility());
        // A keyword of only spaces shows everyone, as an empty one does.
        search(contacts, "  ");
        assertEquals("李四 孙七 王五 张三 赵六", names(contacts));
    }

    @Test
    public void signedOutTheListSendsTheUserToLogIn() {
        // No login is made before launching, so the list has no signed-in user.
        ContactListActivity contacts = launch(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class));
        waitForList(contacts);
        // Without a user the list finishes itself and starts the login screen.
        assertTrue(contacts.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }
}
