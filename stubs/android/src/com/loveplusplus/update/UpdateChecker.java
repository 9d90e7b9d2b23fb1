// Small replacement for the update checker: fetches the version JSON
// {"succ":true,"versionCode":int,"versionName":String,"updateMessage":String,"url":String}
// in the background and, when versionCode is above the app's own, offers the download in a
// dialog. HOST_URL is only used (as a prefix for a relative url) when the user taps update.
package com.loveplusplus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    public static String HOST_URL;

    public static void checkForDialog(final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject info = new JSONObject(get(url));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            offer(activity, info);
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "version check failed: " + e);
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void offer(final Activity activity, JSONObject info) {
        if (activity.isFinishing() || !info.optBoolean("succ")) {
            return;
        }
        int ownCode;
        try {
            ownCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.optInt("versionCode") <= ownCode) {
            return;
        }
        final String apkUrl = info.optString("url");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.optString("versionName"))
                .setMessage(info.optString("updateMessage"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String full = apkUrl;
                        if (!apkUrl.startsWith("http://") && !apkUrl.startsWith("https://")) {
                            full = (HOST_URL == null ? "" : HOST_URL) + (apkUrl.startsWith("/") ? "" : "/") + apkUrl;
                        }
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(full)));
                        } catch (RuntimeException e) {
                            Log.w(TAG, "cannot open " + full + ": " + e);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
