// Stand-in for the XG "notification clicked" result, read from the PUSH_MESSAGE broadcast
// (see XGPushBaseReceiver); actionType 0 = clicked, 2 = cleared.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Getters exist only for custom content and action type; the XG SDK also offers msgId, title and
 * content.
 */
public class XGPushClickedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("custom_content");
        actionType = intent.getIntExtra("actionType", 0);
    }

    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", actionType=" + actionType + "]";
    }
}
