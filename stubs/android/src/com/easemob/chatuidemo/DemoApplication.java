// Stand-in for the Easemob demo application class: keeps the application as a static instance
// and context, both set in onCreate.
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;

public class DemoApplication extends Application {
    public static Context applicationContext;
    private static DemoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
    }

    public static DemoApplication getInstance() {
        return instance;
    }
}
