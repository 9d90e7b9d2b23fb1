/*
 * Robolectric tests of the 设置 screen reached from the 我 tab, covering the password change, logout,
 * the update check and, through the avatar, uploading a new head image. Helpers open the screen
 * with meRow, open the password DialogFragment, and fill and submit it. Each test then checks
 * toasts, error labels, started activities and user 1's row in server.store. passwordDialog reads
 * the dialog as fragment 0 of the settings screen's fragment manager, so it expects that dialog to
 * be the first fragment there.
 */
package com.dalvinia.mobliepm.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.dalvinia.mobliepm.view.person.HeadSettingActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.dalvinia.mobliepm.view.person.PersonSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends PersonTestBase {
    /**
     * The password value seeded for user 1. If the store still holds it, a refused change never
     * reached the server.
     */
    private static final String SEEDED_MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private static PersonSettingActivity settings(HomePageActivity home) {
        return launch(meRow(home, "设置"));
    }

    private static View passwordDialog(PersonSettingActivity settings) {
        settings.findViewById(R.id.person_setting_modify_password).performClick();
        // Runs pending main-looper work so the DialogFragment's view exists before getView is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) settings.getSupportFragmentManager().getFragments().get(0)).getView();
    }

    private static void change(View dialog, String oldPassword, String newPassword) {
        ((EditText) dialog.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(newPassword);
        // Submits with the dialog's ok button. Callers read the outcome from the error labels,
        // toasts or the store.
        dialog.findViewById(R.id.dialog_task_add_item_button_ok).performClick();
    }

    @Test
    public void aChangedPasswordLogsOutAndOnlyTheNewOneLogsIn() {
        PersonSettingActivity settings = settings(login("zhangsan"));
        // A successful change finishes the settings screen, toasts the re-login message and starts
        // LoginActivity.
        change(passwordDialog(settings), PASSWORD, "abc12345");
        waitFor("the logout", settings::isFinishing);
        assertEquals("修改密码成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The old password is now refused and the new one accepted. In a fresh settings screen, an
        // old password differing only in case (ABC12345 against abc12345) shows the old-password
        // error.
        LoginActivity old = typeLogin("zhangsan", PASSWORD);
        waitFor("the refusal", () -> old.findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
        Intent home = nextStarted(typeLogin("zhangsan", "abc12345"));
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        View dialog = passwordDialog(settings(launch(home)));
        change(dialog, "ABC12345", "xyz98765");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.old_password_error).getVisibility());
    }

    @Test
    public void thePasswordDialogRefusesShortSameAndWrongOldPasswords() {
        PersonSettingActivity settings = settings(login("zhangsan"));
        View dialog = passwordDialog(settings);
        TextView newError = dialog.findViewById(R.id.new_password_error);
        // Three rejected submissions in turn: identical passwords; a 5-character new one, below
        // the 6 to 32 range the message names; and a wrong old password with a valid new one. The
        // last clears the new-password error and shows the old-password error instead.
        change(dialog, PASSWORD, PASSWORD);
        assertEquals("新旧密码相同", newError.getText().toString());
        change(dialog, PASSWORD, "12345");
        assertEquals(View.VISIBLE, newError.getVisibility());
        assertEquals("密码长度应在6到32个字符之间", newError.getText().toString());
        change(dialog, "654321", "abcdef");
        assertEquals(View.GONE, newError.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.old_password_error).getVisibility());
        // After idling, the screen is still open and the stored password is still the seeded one.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
        assertEquals(SEEDED_MD5, server.store.user(1).get("password").getAsString());
    }

    @Test
    public void logoutSignsOutEverywhereAndLeavesNoHomePageBehind() {
        HomePageActivity home = login("zhangsan");
        PersonSettingActivity settings = settings(home);
        // Logout asks for confirmation. After the positive button, user 1's token becomes an empty
        // JSON string, both the settings and home screens finish, LoginActivity is started and the
        // saved login's user id reads 0.
        settings.findViewById(R.id.person_setting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf gives the JsonElement's JSON text, so an empty string reads as two quote
        // characters.
        waitFor("the push token to be dropped", () -> "\"\"".equals(String.valueOf(server.store.user(1).get("token"))));
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Utility.getLoginInfo().getUserId());
    }

    @Test
    public void checkForUpdateOffersTheServersNewerVersion() {
        // Raising the first appversion row's versionCode to 2 makes the server offer a newer
        // version.
        server.store.table("appversion").get(0).addProperty("versionCode", 2);
        settings(login("zhangsan")).findViewById(R.id.person_setting_update).performClick();
        // one offer from the home page's check on start, one from the settings button
        waitFor("both offers", () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && shadowOf((AlertDialog) d).getTitle().toString().startsWith("发现新版本")).count() == 2);
    }

    @Test
    public void theAvatarTapUploadsAPickedPhotoAsTheNewHead() throws Exception {
        HomePageActivity home = login("zhangsan");
        // Tapping the head on the 我 tab opens HeadSettingActivity. Its change button shows a
        // popup, and the popup's local-photo entry starts a picker.
        tabs(home).getChildAt(2).performClick();
        fragment(home, PersonFragment2.class).getView().findViewById(R.id.head).performClick();
        Intent open = nextStarted(home);
        HeadSettingActivity head = launch(open);
        head.findViewById(R.id.head_setting_change).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.menu_take_photo_local).performClick();

        // A real image is copied into the app's cache dir so the picked Uri is readable. The
        // picker's result is delivered first, then the confirm screen's result carrying its own
        // filePath extra.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/pm-server/data/files/avatar1.png"), photo.toPath());
        shadowOf(head).receiveResult(nextStarted(head), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent confirm = nextStarted(head);
        shadowOf(head).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("filePath", confirm.getStringExtra("filePath")));
        waitFor("the new head", head::isFinishing);
        // The new headerId must be above 3, and the in-memory LoginInfo.curHeaderId must agree
        // with the stored value.
        int headerId = server.store.user(1).get("headerId").getAsInt();
        assertTrue(headerId > 3);
        assertEquals(headerId, LoginInfo.curHeaderId);
        // Hands the head screen's result back to the home screen.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
    }
}
