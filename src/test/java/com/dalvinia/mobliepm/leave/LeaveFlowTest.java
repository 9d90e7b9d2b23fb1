/*
 * Follows one personal-leave application through two users, each openLeave signing in again as the
 * named user. The applicant fills in start, end and reason, attaches a camera photo through
 * takePhoto, confirms, and the new row 20 is checked in the stub store. The approver finds it in
 * the audit tab, sees the hours and a single photo whose tap opens the attachment's download path,
 * then approves it with decide. The applicant then asks to revoke it with a remark, and the
 * approver allows that. Row 20's status moves from 1 after approval to 4 after the revocation
 * request and then to 5.
 */
package com.dalvinia.mobliepm.leave;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.ConfirmImageActivity;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApply;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyAddDialog;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyApproveDialog;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyCancelDialog;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveFlowTest extends LeaveTestBase {

    @Test
    public void applyWithPhotoIsApprovedThenRevokedOnRequest() throws Exception {
        DayOffApply apply = newApplication("zhangsan", "事假");
        RecyclerView form = apply.findViewById(R.id.recycler_view);
        // Both user names must be visible on the form before anything is filled in.
        assertTrue(withText(form, "李四") != null && withText(form, "张三") != null);
        // A 9:30 start with end option 1 gives the 8 hours that the confirm dialog and row 20
        // report.
        pickStart(form, 9, 30);
        ((Spinner) form.findViewById(R.id.list_item_over_time_end_value)).setSelection(1);
        ((EditText) form.findViewById(R.id.edit_item_comment)).setText("看病");
        takePhoto(apply, form);

        apply.findViewById(R.id.over_time_right_button).performClick();
        DayOffApplyAddDialog confirm = dialog(apply, DayOffApplyAddDialog.class);
        // The confirm dialog joins the type and hours on its first line, followed by a blank line
        // and the question.
        assertEquals("事假 8小时\n\n是否提交休假申请？", ((TextView) confirm.getView()
                .findViewById(R.id.custon_dialog_message_box_content_message)).getText().toString());
        confirm.getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
        waitFor("the application", apply::isFinishing);
        assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());
        // The form must finish with result code 400, the same code decide expects from the detail.
        assertEquals(400, shadowOf(apply).getResultCode());
        JsonObject sent = leave(20);
        assertEquals(8, sent.get("hours").getAsInt());
        // One photo was taken, so exactly one attachment id is stored.
        assertEquals(1, sent.getAsJsonArray("attachmentIdList").size());

        // The approver sees it first in 我的审批, with its photo, and approves it.
        DayOffSchedule2 approver = openLeave("lisi");
        RecyclerView audits = list(approver, 1);
        // The newest item sits at position 0 of the audit list.
        DayOffApplyDetail detail = openRow(approver, audits, 0);
        assertEquals("事假 8小时", ((TextView) itemOf(withText(detail.findViewById(R.id.recycler_view), "此次消耗"))
                .findViewById(R.id.list_item_over_time_value)).getText().toString());
        // With one attachment only the first image slot is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_item_img1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.edit_item_img2).getVisibility());
        ImageView thumbnail = detail.findViewById(R.id.edit_item_img1).findViewById(R.id.item_image);
        // The thumbnail loads asynchronously, so the click waits until it has a drawable.
        waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);
        thumbnail.performClick();
        // The expected path fragment is built from the stored attachment id. contains is used
        // because the full path has a prefix before it and a session value after it.
        String photo = "downloadatt.do?attaId=" + sent.getAsJsonArray("attachmentIdList").get(0).getAsInt() + "&sid=";
        assertTrue(nextStarted(detail).getStringArrayExtra("path")[0].contains(photo));
        decide(detail, "审批");
        assertEquals(1, leave(20).get("status").getAsInt());

        // The applicant asks to revoke it, and the approver allows that.
        DayOffSchedule2 mine = openLeave("zhangsan");
        detail = openRow(mine, list(mine, 0), 0);
        detail.findViewById(R.id.over_time_right_button).performClick();
        DayOffApplyCancelDialog revoke = dialog(detail, DayOffApplyCancelDialog.class);
        ((EditText) revoke.getView().findViewById(R.id.edit_content_message)).setText("病好了");
        revoke.getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
        waitFor("the revocation request", detail::isFinishing);
        // Status 4 and the stored remark show the revocation request reached the server.
        assertEquals(4, leave(20).get("status").getAsInt());
        assertEquals("病好了", leave(20).get("recallRemark").getAsString());

        approver = openLeave("lisi");
        detail = openRow(approver, list(approver, 1), 0);
        decide(detail, "撤销");
        assertEquals(5, leave(20).get("status").getAsInt());
    }

    /** Taps the detail's right button, which must read the word, and 同意 in its dialog. */
    static void decide(DayOffApplyDetail detail, String word) {
        // Checking the label first makes the test fail on a wrong state before any dialog opens.
        TextView right = detail.findViewById(R.id.over_time_right_button);
        assertEquals(word, right.getText().toString());
        right.performClick();
        dialog(detail, DayOffApplyApproveDialog.class).getView().findViewById(R.id.dialog_task_add_item_button_ok).performClick();
        // The decision counts as sent once the detail finishes, and its result code must be 400.
        waitFor("the decision", detail::isFinishing);
        assertEquals(400, shadowOf(detail).getResultCode());
    }

    /**
     * The device's media store: Android turns the camera's file: uri of an app of targetSdk 23
     * into the uri this scan gives, here the file's own.
     */
    public static class MediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Camera → confirm screen → the photo in the first slot of the form. */
    static void takePhoto(DayOffApply apply, RecyclerView form) throws Exception {
        // Registers the provider under "media", the media store's authority, so the app's calls to
        // that authority during the photo step reach it.
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        form.findViewById(R.id.edit_item_img1).findViewById(R.id.item_image).performClick();
        // The image slot's click is expected to show a popup menu, and the latest popup window on
        // the application is that menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.menu_take_photo_take).performClick();
        Intent camera = nextStarted(apply);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app chooses the output uri. A 64×48 JPEG at quality 90 is written to that path, so
        // the file exists before the camera result arrives.
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The camera result carries no data intent, so the app must rely on the file at
        // EXTRA_OUTPUT.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        Intent confirm = nextStarted(apply);
        ConfirmImageActivity screen = launch(confirm);
        screen.findViewById(R.id.full_screen_ok_button).performClick();
        // The confirm screen's own result intent is passed back to the form as its activity
        // result.
        shadowOf(apply).receiveResult(confirm, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        View slot = form.findViewById(R.id.edit_item_img1);
        // The photo counts as attached once slot 1 shows its delete icon.
        waitFor("the photo", () -> slot.findViewById(R.id.image_delete).getVisibility() == View.VISIBLE);
    }
}
