// Stand-in for the XG push manager: no push service. registerPush hands out a device token (made
// once at random and kept in the SharedPreferences "xg_stub"), reports it to the callback and
// sends the FEEDBACK/register broadcast to the app; unregisterPush sends FEEDBACK/unregister.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("xg_stub", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(feedback(context, "register").putExtra("token", token));
    }

    public static void unregisterPush(Context context) {
        context.sendBroadcast(feedback(context, "unregister"));
    }

    private static Intent feedback(Context context, String type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra("xg_type", type)
                .putExtra("errorCode", 0);
    }
}
