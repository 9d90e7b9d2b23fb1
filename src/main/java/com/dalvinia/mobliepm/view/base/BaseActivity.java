/*
 * Shared base for the app's screens. On creation it sends the user back to the login screen when
 * no user id is held; otherwise it hides the action bar and tints the status bar. While a screen
 * is in front it is registered with the chat SDK helper. It also offers a single reusable wait
 * indicator, short toasts, and a back-key hook that closes an open pop-up view before the screen
 * itself.
 */
package com.dalvinia.mobliepm.view.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.login.LoginActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Pop-up that the back key closes instead of leaving the screen; it is set through setPopView
     * and stays null until then.
     */
    private PopView popView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A negative id means no logged-in user. The screen then shows a notice, opens login with
        // "startup" false and finishes itself, skipping the header styling below.
        if (LoginInfo.curUserId < 0){
            Toast.makeText(PMApplication.applicationContext, "用户信息失效，重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("startup", false);
            startActivity(intent);
            finish();
        }else {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().hide();
            }
            this.setStartBarColor(getResources().getColor(R.color.header_background));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing again in onPause keeps the helper's list limited to
        // screens that are currently resumed.
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);
    }

    @Override
    protected void onPause() {
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);
        super.onPause();
    }

    /**
     * Takes a resolved colour value, not a resource id. Below Lollipop it does nothing, because
     * setStatusBarColor exists only from API 21; translucency must be cleared and bar backgrounds
     * enabled for the colour to show.
     */
    public void setStartBarColor(int c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(c);
        }
    }

    public ViewGroup getContentView() {
        // Returns the root view the subclass passed to setContentView, the first child of the
        // window's content frame; it is null before any content is set.
        return (ViewGroup) ((FrameLayout) this.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Holds at most one progress indicator; null while nothing is shown.
     */
    private ACProgressFlower flower;

    public void showWaitProgress(String message) {
        // Dismissing the earlier indicator first keeps repeated calls from stacking several
        // dialogs.
        if (flower != null) {
            flower.dismiss();
        }
        flower = Utility.showProgressFlower(this, message);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing when no indicator is showing, so it may be called more than once.
     */
    public void hideWait() {
        if (flower != null) {
            flower.dismiss();
            flower = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While a pop-up view is set, back closes it and the screen stays open.
        if (popView != null) {
            popView.close();
        } else
            super.onBackPressed();
    }

    public void setPopView(PopView pv) {
        this.popView = pv;
    }

    /**
     * Open and close hooks for the pop-up view handled by the back key; only close is called here.
     */
    public interface PopView {
        void open();

        void close();
    }

}
