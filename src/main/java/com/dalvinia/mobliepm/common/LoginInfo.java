package com.dalvinia.mobliepm.common;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.dalvinia.mobliepm.view.app.PMApplication;

/**
 * The signed-in user. The statics hold the session of this process; an instance is the login
 * answer's "user" (with "username" and the plain "password" added), read by Gson from the saved
 * login info (Utility.getLoginInfo).
 */
public class LoginInfo {
    public static final String BC_HX_LOGIN_FINISH = "com.dalvinia.mobliepm.hx.login.finish";

    public static String curSid;
    public static int curUserId = -1;
    public static int curHeaderId;
    public static boolean isHXLogined = false;
    public static boolean isHXLoging = false;

    private int userId;
    private String password;
    private String name;
    private String department;
    private String auditorName;
    private String sid;
    private String token;

    /**
     * Signs in to chat with the saved user, then sends BC_HX_LOGIN_FINISH; isHXLogined tells how
     * it went.
     */
    public static void hxLogin() {
        if (isHXLoging) {
            return;
        }
        isHXLoging = true;
        LoginInfo info = Utility.getLoginInfo();
        EMChatManager.getInstance().login(String.valueOf(info.getUserId()), info.getPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                finish(true);
            }

            @Override
            public void onError(int code, String message) {
                finish(false);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private static void finish(boolean logined) {
        isHXLoging = false;
        isHXLogined = logined;
        Context context = PMApplication.getContextObject();
        if (context != null) {
            context.sendOrderedBroadcast(new Intent(BC_HX_LOGIN_FINISH), null);
        }
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getPassword() {
        return password;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sends this device's push token for the user.
     */
    public void addToken() {
        if (!StringUtility.isEmpty(token)) {
            HttpCommon.User.addtoken(userId, token, null);
        }
    }

    /**
     * Tells the server to push no more to this device for the user.
     */
    public void clearToken() {
        if (!StringUtility.isEmpty(token)) {
            token = "";
            HttpCommon.User.addtoken(userId, token, null);
        }
    }
}
