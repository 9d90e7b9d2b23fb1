/*
 * Lists the notifications from NotificationService, bold until read, with the unread count in the
 * 通知 header and a chat count in the 聊天 header, and hosts ChatHistoryFragment below. load reads
 * every row again into the adapter; reload also asks HomePageActivity to refresh its badge. An
 * ACTION_UPDATE_PUSH broadcast, listened for on the application context between onCreateView and
 * onDestroyView, triggers reload. Tapping a row marks it read, reloads, then parses its
 * customContent as JSON and hands it to PushInfo to open.
 */
package com.dalvinia.mobliepm.view.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.push.NotificationService;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.push.XGNotification;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseFragment;
import com.dalvinia.mobliepm.view.base.HomePageActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The 消息 tab: the stored push notifications (a tap opens the push's screen) above the chat
 * history.
 */
public class MessageFragmentPage2 extends BaseFragment {
    /**
     * Broadcast action this tab listens for to re-read the stored notifications.
     */
    public static final String ACTION_UPDATE_PUSH = "com.dalvinia.mobliepm.UPDATE_PUSH";

    private TextView notificationTitle;
    private TextView chatTitle;
    /**
     * Created with the fragment, so it outlives a view rebuild and is set on each new list.
     */
    private NotificationAdapter adapter = new NotificationAdapter();
    /**
     * Remembered so a count given before the view exists is shown once onCreateView builds the
     * header.
     */
    private int chatUnread = 0;

    public static MessageFragmentPage2 newInstance() {
        return new MessageFragmentPage2();
    }

    /**
     * Delivered on the main thread, so reload can touch the views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_page2, container, false);
        notificationTitle = (TextView) view.findViewById(R.id.notification_title);
        chatTitle = (TextView) view.findViewById(R.id.chat_title);
        ListView listView = (ListView) view.findViewById(R.id.notification_list);
        // The empty view shows while the adapter holds no rows.
        listView.setEmptyView(view.findViewById(R.id.notification_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the adapter's data directly, as the list has no header rows.
                open(adapter.getItem(position));
            }
        });
        // After re-creation the child manager already holds the restored history fragment, so a
        // new one is added only when none is there.
        if (getChildFragmentManager().findFragmentById(R.id.chat_history_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.chat_history_container, new ChatHistoryFragment()).commit();
        }
        // Shows a chat count that was set while there was no view.
        updateChatBadge(chatUnread);
        load();
        // Registered on the application context, so it must be removed from the same context in
        // onDestroyView; the pair follows the view's life, not the fragment's.
        PMApplication.getContextObject().registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_PUSH));
        return view;
    }

    @Override
    public void onDestroyView() {
        PMApplication.getContextObject().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void load() {
        // Replaces the whole list each time, so rows keep the database's newest-first order.
        adapter.data = NotificationService.getInstance(PMApplication.getContextObject()).getAll();
        adapter.notifyDataSetChanged();
        // A second query counts the unread rows for the header, e.g. 3 unread gives 通知(3) and 0
        // gives 通知.
        int unread = getUnreadCount();
        notificationTitle.setText(unread > 0 ? "通知(" + unread + ")" : "通知");
    }

    /**
     * The list, then the home page's badge, which counts the unread notifications too.
     */
    private void reload() {
        load();
        // Outside HomePageActivity only this tab's list and header change.
        if (getActivity() instanceof HomePageActivity) {
            ((HomePageActivity) getActivity()).updateBadge();
        }
    }

    private void open(XGNotification notification) {
        // Marking before the reload shows the row in normal weight before the push's screen opens.
        NotificationService.getInstance(PMApplication.getContextObject()).markRead(notification.getId());
        reload();
        // A notification without custom content is only marked read.
        if (!StringUtility.isEmpty(notification.getCustomContent())) {
            try {
                // Content that is not valid JSON is logged and nothing opens.
                new PushInfo(getActivity(), new JSONObject(notification.getCustomContent())).openPush();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateChatBadge(int count) {
        chatUnread = count;
        // Before onCreateView the title view is null; the count stays in chatUnread and is shown
        // later.
        if (chatTitle != null) {
            chatTitle.setText(count > 0 ? "聊天(" + count + ")" : "聊天");
        }
    }

    public int getUnreadCount() {
        return NotificationService.getInstance(PMApplication.getContextObject()).getUnreadCount();
    }

    private class NotificationAdapter extends BaseAdapter {
        List<XGNotification> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public XGNotification getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The database row id serves as the list item id.
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is filled again field by field, including the typeface, so no earlier
            // row's bold state carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            }
            XGNotification n = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(n.getTitle());
            title.setTypeface(null, n.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            ((TextView) convertView.findViewById(R.id.content)).setText(n.getContent());
            ((TextView) convertView.findViewById(R.id.date)).setText(n.getUpdate_time());
            return convertView;
        }
    }
}
