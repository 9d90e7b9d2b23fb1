// Stand-in for the Easemob chat SDK manager: no chat server; login succeeds for any non-empty
// user, and conversations (kept by ChatActivity) live in memory for the life of the process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /**
     * One chat partner and the messages exchanged with them.
     */
    public static class Conversation {
        public final String userId;
        public String name;
        public final List<String> messages = new ArrayList<>();
        public int unread;

        Conversation(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }
    }

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private volatile boolean connected;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Succeeds for a non-empty user; the callback runs on a background thread.
     */
    public void login(final String user, String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connected = user != null && user.length() > 0;
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onSuccess();
                } else {
                    callback.onError(-1, "user name is empty");
                }
            }
        }).start();
    }

    public void logout(final EMCallBack callback) {
        connected = false;
        synchronized (conversations) {
            conversations.clear();
        }
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            }).start();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        synchronized (conversations) {
            for (Conversation c : conversations.values()) {
                count += c.unread;
            }
        }
        return count;
    }

    /**
     * The conversation with userId, made when first asked for.
     */
    public Conversation getConversation(String userId, String name) {
        synchronized (conversations) {
            Conversation c = conversations.get(userId);
            if (c == null) {
                c = new Conversation(userId, name);
                conversations.put(userId, c);
            } else if (name != null && name.length() > 0) {
                c.name = name;
            }
            return c;
        }
    }

    /**
     * All conversations, oldest first.
     */
    public List<Conversation> getAllConversations() {
        synchronized (conversations) {
            return new ArrayList<>(conversations.values());
        }
    }
}
