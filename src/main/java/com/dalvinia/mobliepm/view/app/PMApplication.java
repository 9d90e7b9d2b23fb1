/*
 * Sets up app-wide services when the process starts and keeps shared static state for the rest of
 * the app: a persistent cookie store, folder paths under external storage, the application
 * context, the loaded session id in LoginInfo, and the activity currently resumed. onCreate fixes
 * the order of these steps: crash reporting first, then the superclass, then HTTP, paths, maps and
 * the session id.
 */
package com.dalvinia.mobliepm.view.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.PersistentCookieStore;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class PMApplication extends DemoApplication {
    /**
     * Shared cookie store, built on the first onCreate only; the null check keeps any instance
     * already assigned.
     */
    public static PersistentCookieStore mCookieStore;

    public static String pathRoot = null;
    public static String pathDB = null;
    public static String pathImg = null;

    private static Context context;

    public static Activity curActivity = null;

    @Override
    public void onCreate() {
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // The crash reporter is started before the superclass, so every later step runs with it
        // active.
        super.onCreate();

        if (mCookieStore == null) {
            mCookieStore = new PersistentCookieStore(getApplicationContext());
        }

        // 初始化HttpCommon
        HttpCommon.init(this);

        // 初始化数据路径
        initPath();

        initImageLoader(getApplicationContext());

        // The context is stored only here, after HttpCommon.init and initPath, so getContextObject
        // returns null to anything those two steps call.
        context = getApplicationContext();

        // 初始化百度地图
        SDKInitializer.initialize(context);

        // The result of Utility.loadSid becomes LoginInfo.curSid before any activity is created.
        LoginInfo.curSid = Utility.loadSid(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The field is cleared only when the paused activity is still the one recorded, so
                // a pause from a different activity never wipes the current one.
                if (curActivity == activity) {
                    curActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 初始化数据路径
     */
    private void initPath() {
        // pathRoot keeps its trailing slash, so the names below are plain appends: root +
        // "data.db" and root + "img/".
        pathRoot = String.format("%s/DemoPowerHall/", Environment.getExternalStorageDirectory().getPath());
        File rootDir = new File(pathRoot);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        // Only the path is built here; the database file itself is not created.
        pathDB = String.format("%sdata.db", pathRoot);

        pathImg = String.format("%simg/", pathRoot);
        File imgDir = new File(pathImg);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
    }

    public static void initImageLoader(Context context) {
    }

    public static Context getContextObject() {
        return context;
    }
}
