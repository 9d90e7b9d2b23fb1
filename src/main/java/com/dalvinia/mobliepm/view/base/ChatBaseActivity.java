/*
 * Registers a receiver for the BC_LOGOUT broadcast in onCreate and removes it in onDestroy;
 * receiving it finishes the activity. Each resume (once chat has signed in) and each init call
 * pass the current chat unread count to updateUnread, which does nothing here, so only a subclass
 * overriding it shows the count. A result with request code 19 and result code 9 carries the
 * picked user as JSON in select_user and opens ChatActivity with that user's id and name.
 */
package com.dalvinia.mobliepm.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dalvinia.mobliepm.common.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat glue for the home page: the unread count once chat has signed in, a contact picked for a
 * new chat (request 19, result 9), and the logout broadcast, which closes the page.
 */
public class ChatBaseActivity extends BaseActivity {
    public static final String BC_LOGOUT = "com.dalvinia.chatbase";

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(logoutReceiver, new IntentFilter(BC_LOGOUT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before chat sign-in; init gives the first count once sign-in is done.
        if (LoginInfo.isHXLogined) {
            updateUnread(getUnreadMsgCountTotal());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * Runs when chat has signed in.
     */
    void init() {
        updateUnread(getUnreadMsgCountTotal());
    }

    public int getUnreadMsgCountTotal() {
        // Zero while chat is not signed in, so the chat manager is not asked then.
        return LoginInfo.isHXLogined ? EMChatManager.getInstance().getUnreadMsgsCount() : 0;
    }

    public void updateUnread(int unreadMsgCount) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19 && resultCode == 9 && data != null) {
            try {
                // optString gives an empty string for a missing userId or name instead of failing;
                // only text that is not valid JSON lands in the catch.
                JSONObject user = new JSONObject(data.getStringExtra("select_user"));
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", user.optString("userId"));
                intent.putExtra("to_name", user.optString("name"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
