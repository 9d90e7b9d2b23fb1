// Stand-in for the Easemob conversation list: a support Fragment listing the in-memory
// conversations (name, last message, unread count); a tap opens ChatActivity.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

public class ChatAllHistoryFragment extends Fragment {
    private final List<EMChatManager.Conversation> conversations = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMChatManager.Conversation c = conversations.get(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", c.userId);
                intent.putExtra("to_name", c.name);
                startActivity(intent);
            }
        });
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        conversations.addAll(EMChatManager.getInstance().getAllConversations());
        rows.clear();
        for (EMChatManager.Conversation c : conversations) {
            String row = c.name == null ? c.userId : c.name;
            if (!c.messages.isEmpty()) {
                row += "\n" + c.messages.get(c.messages.size() - 1);
            }
            if (c.unread > 0) {
                row += "  (" + c.unread + ")";
            }
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }
}
