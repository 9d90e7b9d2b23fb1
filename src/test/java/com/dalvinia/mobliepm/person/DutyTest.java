/*
 * Robolectric tests of the sign-in (duty) screens, run against the in-process server store that
 * record() fills with duty rows. Each test signs in, opens DutyInView from the 工作 grid or a 我 row,
 * and drives taps, menu items and confirmation dialogs. Results passed between screens are handed
 * over by the test with receiveResult, using the codes the screens set (19, 59, 9). The tests
 * check both the text on screen and the rows left in the store's duty table. TODAY is shared by
 * record() and the date assertions, so seeded rows fall on the day being shown.
 */
package com.dalvinia.mobliepm.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.contact.ContactListActivity;
import com.dalvinia.mobliepm.view.duty.AddressMapDisplayActivity;
import com.dalvinia.mobliepm.view.duty.DutyInView;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.dalvinia.mobliepm.view.sign.SignActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DutyTest extends PersonTestBase {
    /**
     * Computed once at class load as yyyy-MM-dd; record() builds dutyTime from it and the tests
     * compare stored dates against it.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** A sign-in of zhangsan today. */
    private void record(int id, String time, String address) {
        // Only id, time and address vary; user 1, type 1 and the coordinates 22.53/113.93 are
        // fixed. For record(10, "09:00:00", …) dutyTime becomes TODAY + " 09:00:00". The row goes
        // straight into the store, so it has to be added before the screen loads its list.
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("userId", 1);
        row.addProperty("type", 1);
        row.addProperty("lat", 22.53);
        row.addProperty("lon", 113.93);
        row.addProperty("address", address);
        row.addProperty("remark", "");
        row.addProperty("dutyTime", TODAY + " " + time);
        server.store.table("duty").add(row);
    }

    /** Taps the record of that row in the sign-in list; the map screen's Intent. */
    private static Intent open(DutyInView duty, int row, int rows) {
        // Waits for exactly rows children before clicking, so the row index cannot point past a
        // list that is still loading.
        RecyclerView records = duty.findViewById(R.id.duty_in_record_list);
        waitFor("the records", () -> records.getChildCount() == rows);
        records.getChildAt(row).performClick();
        return nextStarted(duty);
    }

    @Test
    public void signInFromTheWorkGridRecordsTheLocatedPlace() {
        // The test treats the sign-in button turning enabled as the position having arrived, at
        // which point the address field shows the located district.
        DutyInView duty = launch(workCell(login("zhangsan"), "签到"));
        Button signIn = duty.findViewById(R.id.duty_in_sign_in);
        waitFor("the position", signIn::isEnabled);
        assertEquals("深圳市福田区", ((TextView) duty.findViewById(R.id.duty_in_address)).getText().toString());
        signIn.performClick();
        RecyclerView records = duty.findViewById(R.id.duty_in_record_list);
        waitFor("the new record", () -> records.getChildCount() == 1);
        // The newest record is the table's last row. The expected 22.5431/114.0579 differ from
        // record()'s coordinates, so they come from the position the screen obtained.
        // JsonElement.toString prints numbers bare, which is why only the address needs
        // getAsString to drop its quotes.
        List<JsonObject> rows = server.store.table("duty");
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("1 1 22.5431 114.0579 深圳市福田区", row.get("userId") + " " + row.get("type") + " " + row.get("lat")
                + " " + row.get("lon") + " " + row.get("address").getAsString());
        assertTrue(row.get("dutyTime").getAsString().startsWith(TODAY));
    }

    @Test
    public void aRecordsStripRemarkAndDeleteReachTheList() {
        // Two rows, at 09:00 in 南山区 and at 13:30 in 宝安区. List row 0 is expected to be the 09:00
        // one.
        record(10, "09:00:00", "深圳市南山区");
        record(11, "13:30:00", "深圳市宝安区");
        HomePageActivity home = login("zhangsan");
        DutyInView duty = launch(meRow(home, "签到"));
        RecyclerView me = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        // The 我 list's row at index 2 must read 2, matching the two seeded records.
        assertEquals("2", ((TextView) me.getChildAt(2).findViewById(R.id.value)).getText().toString());

        Intent open = open(duty, 0, 2);
        AddressMapDisplayActivity map = launch(open);
        TextView address = map.findViewById(R.id.text_addr);
        assertEquals("深圳市南山区", address.getText().toString());
        // The map screen's strip holds the day's records. Tapping its second entry switches the
        // shown address to the 13:30 record.
        RecyclerView strip = map.findViewById(R.id.display_recycler_view);
        waitFor("the day's records", () -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        assertEquals("深圳市宝安区", address.getText().toString());

        // The remark is added through the options menu. The screen reports it with result code 19,
        // which the test then delivers to DutyInView itself.
        shadowOf(map).clickMenuItem(R.id.remark);
        ((EditText) map.findViewById(R.id.edit_text)).setText("客户拜访");
        map.findViewById(R.id.ok).performClick();
        // An effectively final copy for the lambda below, since map is reassigned further down.
        AddressMapDisplayActivity remarked = map;
        waitFor("the remark", () -> shadowOf(remarked).getResultCode() == 19);
        shadowOf(duty).receiveResult(open, 19, null);
        RecyclerView records = duty.findViewById(R.id.duty_in_record_list);
        // The array lets the lambda hand back the Intent it saw. Each poll clicks row 0 and
        // consumes the next started Intent, repeating until the reloaded list's dutyListTime extra
        // contains the remark; the last Intent becomes open.
        Intent[] reopen = new Intent[1];
        waitFor("the reloaded remark", () -> {
            records.getChildAt(0).performClick();
            return (reopen[0] = shadowOf(duty).getNextStartedActivity()).getStringExtra("dutyListTime").contains("客户拜访");
        });
        open = reopen[0];

        map = launch(open);
        // Delete asks for confirmation. After the positive button the screen finishes with code
        // 59. Once that code is delivered, the list holds one record, whose dutyListTime names the
        // 13:30 address.
        shadowOf(map).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", map::isFinishing);
        assertEquals(59, shadowOf(map).getResultCode());
        shadowOf(duty).receiveResult(open, 59, null);
        assertTrue(open(duty, 0, 1).getStringExtra("dutyListTime").contains("深圳市宝安区"));
    }

    @Test
    public void aSharedRecordGoesToThePickedContactsChat() {
        record(10, "09:00:00", "深圳市南山区");
        HomePageActivity home = login("zhangsan");
        // Sharing goes to a chat, so the chat login flag is waited on before the map screen is
        // opened from the single record.
        waitFor("the chat sign-in", () -> LoginInfo.isHXLogined);
        AddressMapDisplayActivity map = launch(open(launch(workCell(home, "签到")), 0, 1));
        // Share starts a contact picker. Tapping its first contact sets result code 9 and a result
        // Intent, which the test forwards to the map screen; the map screen then starts
        // ChatActivity.
        map.findViewById(R.id.duty_share).performClick();
        Intent pick = nextStarted(map);
        ContactListActivity contacts = launch(pick);
        contacts.loadData();
        SwipeRefreshLayout refresh = contacts.findViewById(R.id.refresh_view);
        waitFor("the contacts", () -> !refresh.isRefreshing());
        StickyListHeadersListView list = contacts.findViewById(R.id.expand_list_view);
        ((WrapperView) list.getWrappedList().getChildAt(0)).getItem().performClick();
        assertEquals(9, shadowOf(contacts).getResultCode());
        shadowOf(map).receiveResult(pick, 9, shadowOf(contacts).getResultIntent());
        Intent chat = nextStarted(map);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat Intent must carry the contact's name, its user id "2", the record's address and
        // the seeded latitude 22.53.
        assertEquals("李四 2 深圳市南山区 22.53", chat.getStringExtra("to_name") + " " + chat.getStringExtra("userId") + " "
                + chat.getStringExtra("address") + " " + chat.getDoubleExtra("lat", 0));
    }

    @Test
    public void theOlderSignScreenShowsTodaysPunchesAndPunchesIn() {
        // The seeded 18:02 record has its type switched to 2 in the store. The screen shows it as
        // the end time and keeps the start panel hidden until a punch is made.
        record(10, "18:02:00", "深圳市南山区");
        server.store.find("duty", "id", 10).addProperty("type", 2);
        login("zhangsan");
        // as ExecutorTaskActivity's sign-in button starts it
        SignActivity sign = launch(new Intent(RuntimeEnvironment.getApplication(), SignActivity.class));
        View content = sign.findViewById(R.id.executor_content);
        waitFor("today's punches", () -> content.getVisibility() == View.VISIBLE);
        assertEquals("18:02", ((TextView) sign.findViewById(R.id.executor_sign_in_end_time)).getText().toString());
        assertEquals(View.GONE, sign.findViewById(R.id.executor_sign_in_start).getVisibility());
        // Punching in reveals the start panel dated TODAY, and the newest stored row has type 1.
        sign.findViewById(R.id.executor_sign_in_start_button).performClick();
        waitFor("the punch", () -> sign.findViewById(R.id.executor_sign_in_start).getVisibility() == View.VISIBLE);
        assertEquals(TODAY, ((TextView) sign.findViewById(R.id.executor_sign_in_start_date)).getText().toString());
        List<JsonObject> rows = server.store.table("duty");
        assertEquals(1, rows.get(rows.size() - 1).get("type").getAsInt());
    }
}
