// Stand-in for the Easemob chat screen: shows the in-memory conversation with extra "userId"
// (title from "to_name"), adds the shared location from "address"/"lat"/"lon" as a message when
// given, appends what is typed when 发送 is tapped, and marks the conversation read.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;

public class ChatActivity extends Activity {
    private EMChatManager.Conversation conversation;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        String name = intent.getStringExtra("to_name");
        conversation = EMChatManager.getInstance().getConversation(userId == null ? "" : userId, name);
        setTitle(conversation.name == null ? conversation.userId : conversation.name);

        String address = intent.getStringExtra("address");
        if (savedInstanceState == null && address != null) {
            conversation.messages.add("[位置] " + address + " (" + intent.getDoubleExtra("lat", 0)
                    + ", " + intent.getDoubleExtra("lon", 0) + ")");
        }
        conversation.unread = 0;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, conversation.messages);
        list.setAdapter(adapter);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    // Typed text is only added to this in-memory list and nothing is sent, whereas
                    // the Easemob chat screen sends it through the SDK.
                    conversation.messages.add(text);
                    adapter.notifyDataSetChanged();
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onPause() {
        conversation.unread = 0;
        super.onPause();
    }
}
