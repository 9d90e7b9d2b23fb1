/*
 * Signs a user in. onCreate prefills the user name saved by the last successful login and
 * registers with XGPushManager, saving the token it returns. The button runs login, which checks
 * both fields and sends the name with an MD5 of the password. On success it stores the account,
 * sid and user id, fills the static LoginInfo fields and replaces itself with HomePageActivity.
 * The static reLogin methods start this screen on a fresh task from any context.
 */
package com.dalvinia.mobliepm.view.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.Common;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

/**
 * Sign-in form. Not a BaseActivity: BaseActivity sends a signed-out user here.
 */
public class LoginActivity extends Activity {
    private EditText userNameEdit;
    private EditText passwordEdit;
    private TextView errorView;
    private Button loginButton;

    /**
     * Brings the user back to sign in, from anywhere (the session has ended).
     */
    public static void reLogin() {
        // Uses the application context, so a session can be ended from code that has no Activity
        // at hand.
        reLogin(PMApplication.getContextObject());
    }

    public static void reLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("startup", false);
        // NEW_TASK is needed when context is not an Activity, and CLEAR_TASK finishes every
        // activity already in that task, so Back cannot return to a screen of the ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Marks no user as signed in while this screen is shown; login sets the real id only on
        // success.
        LoginInfo.curUserId = -1;

        userNameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        errorView = (TextView) findViewById(R.id.login_error);
        loginButton = (Button) findViewById(R.id.login_button);

        // Comes from the name the success path of login writes under LOGIN_NAME; it is empty on
        // first use.
        String savedName = getSharedPreferences(Common.Login.LOGIN_KEY, 0).getString(Common.Login.LOGIN_NAME, "");
        userNameEdit.setText(savedName);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Only a successful registration does anything, handing its data as a string to
        // Utility.saveToken; the failure callback is empty.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Utility.saveToken(getApplicationContext(), String.valueOf(data));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
    }

    private void login() {
        // The name is trimmed but the password is used exactly as typed, so leading or trailing
        // spaces are part of it.
        final String name = userNameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (StringUtility.isEmpty(name) || StringUtility.isEmpty(password)) {
            showError("请输入用户名和密码");
            return;
        }
        errorView.setVisibility(View.GONE);
        // Prevents a second request while one is pending; only onError enables the button again,
        // since success finishes this screen.
        loginButton.setEnabled(false);
        HttpCommon.User.userLogin(name, StringUtility.getMD5Str(password), new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject user = response.optJSONObject("user");
                String sid = response.optString("sid");
                Utility.saveAccount(LoginActivity.this, name, password, response);
                Utility.saveSid(LoginActivity.this, sid);
                // Stores the name for the next prefill and the user id under LOGIN_ID; commit
                // writes synchronously before the home page replaces this screen.
                getSharedPreferences(Common.Login.LOGIN_KEY, 0).edit()
                        .putInt(Common.Login.LOGIN_ID, user.optInt("userId"))
                        .putString(Common.Login.LOGIN_NAME, name)
                        .commit();
                LoginInfo.curSid = sid;
                LoginInfo.curUserId = user.optInt("userId");
                LoginInfo.curHeaderId = user.optInt("headerId");

                startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                loginButton.setEnabled(true);
                // ERROR_CODE_DATA is shown as a wrong user name or password; any other code shows
                // the message the handler received.
                showError(code == HttpCommon.ERROR_CODE_DATA ? "用户名或密码错误" : msg);
            }
        });
    }

    private void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }
}
