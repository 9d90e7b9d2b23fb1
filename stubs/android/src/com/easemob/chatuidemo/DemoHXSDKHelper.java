// Stand-in for the Easemob demo SDK helper: keeps the list of activities in the foreground.
package com.easemob.chatuidemo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class DemoHXSDKHelper {
    private static final DemoHXSDKHelper instance = new DemoHXSDKHelper();

    private final List<Activity> activities = new ArrayList<>();

    public static DemoHXSDKHelper getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }
}
