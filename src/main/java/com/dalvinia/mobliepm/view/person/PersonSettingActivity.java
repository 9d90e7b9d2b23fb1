/*
 * Handles the actions of the personal settings screen and the sign-out sequence. logout clears
 * login state in a fixed order: token, chat flag, push registration, stored preferences, then the
 * chat server session. It then broadcasts, opens the login screen and finishes with result code
 * 800 for the caller. The chat logout is asynchronous and its callbacks only log, so the screen
 * switches without waiting for it.
 */
package com.dalvinia.mobliepm.view.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.loveplusplus.update.UpdateChecker;
import com.tencent.android.tpush.XGPushManager;

/**
 * Settings screen with back, version label, an update check, logout behind a confirmation, and
 * password change.
 */
public class PersonSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        initView();
    }

    private void initView() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonSettingActivity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.person_setting_app_version)).setText("v" + getVersionName());
        findViewById(R.id.person_setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same check HomePageActivity runs on start.
                UpdateChecker.HOST_URL = "http://updates.example:9002";
                // HOST_URL is a static field set just before the check, so its value also applies
                // to any later update check in the process.
                UpdateChecker.checkForDialog(PersonSettingActivity.this, HttpCommon.Dictionary.getAppVersionURI());
            }
        });
        findViewById(R.id.person_setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PersonSettingActivity.this)
                        .setMessage("确定要注销此账号吗？").setTitle("注销")
                        .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is dismissed before logout starts, because logout
                                // finishes this activity.
                                dialog.cancel();
                                PersonSettingActivity.this.logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });
        findViewById(R.id.person_setting_modify_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PersonSettingChangePwdDialog().show(getSupportFragmentManager(), null);
            }
        });
    }

    public void logout() {
        LoginInfo loginInfo = Utility.getLoginInfo();
        // Token clearing is skipped when no login info is stored. The remaining sign-out steps
        // still run.
        if (loginInfo != null) {
            loginInfo.clearToken();
        }
        LoginInfo.isHXLogined = false;
        XGPushManager.unregisterPush(this);

        SharedPreferences.Editor editor = getSharedPreferences(
                "login key", MODE_PRIVATE).edit();
        editor.putBoolean("is login", false);
        editor.clear();
        // commit writes the edits synchronously, before the login screen is opened.
        editor.commit();

        Log.d("环信", "开始注销环信...");
        // Runs in the background. Its success or failure is only logged, and nothing waits for it.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("环信", "注销环信成功");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("环信", "注销环信失败：" + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        sendBroadcast(new Intent("com.dalvinia.chatbase"));

        Intent it = new Intent(this, LoginActivity.class);
        it.putExtra("startup", false);
        startActivity(it);

        // Result code 800 reaches whichever activity started this one for a result.
        setResult(800);
        finish();
    }

    /**
     * Returns an empty string if the package lookup fails, so the version label then reads just
     * "v".
     */
    private String getVersionName() {
        String version = "";
        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_person_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
