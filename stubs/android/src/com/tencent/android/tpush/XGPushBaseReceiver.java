// Stand-in for the Tencent XG push receiver: no push service; onReceive turns these broadcasts
// (to be sent to the app's package, e.g. with adb) into the callbacks below.
//
//   action com.tencent.android.tpush.action.PUSH_MESSAGE, string extra xg_type:
//     "show"  -> onNotifactionShowedResult
//     "click" -> onNotifactionClickedResult
//     "text"  -> onTextMessage
//     extras: msgId (long), title, content, custom_content (the JSON payload string), activity,
//             notificationActionType (int), actionType (int, clicks only; 0 = clicked, 2 = cleared)
//   action com.tencent.android.tpush.action.FEEDBACK, string extra xg_type:
//     "register"   -> onRegisterResult (extras errorCode (int), token)
//     "unregister" -> onUnregisterResult (extra errorCode (int))
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("xg_type");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if ("show".equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
            } else if ("click".equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
            } else if ("text".equals(type)) {
                onTextMessage(context, new XGPushTextMessage(intent));
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra("errorCode", 0);
            if ("register".equals(type)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
            } else if ("unregister".equals(type)) {
                onUnregisterResult(context, errorCode);
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
