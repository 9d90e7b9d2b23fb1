/*
 * Changes the avatar in two server steps. choosePhoto opens a popup leading to the camera or
 * gallery of ActivityPhotoPop, and both results pass through clipPic. Its onCropComplete previews
 * the bitmap and starts upload, whose success reads the new attachment id and calls modifyHeader;
 * only modifyHeader's success stores the id and closes the screen. Either failure hides the wait
 * dialog, shows a toast and reloads the current avatar. mDestroyed makes every network callback
 * that arrives after onDestroy return at once.
 */
package com.dalvinia.mobliepm.view.person;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.PicPopup;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's avatar and changes it: a photo from the camera or the gallery is confirmed,
 * uploaded, then made the avatar (user/modifyHeader.do). On success LoginInfo.curHeaderId holds
 * the new attachment id and the screen closes with RESULT_OK.
 */
public class HeadSettingActivity extends ActivityPhotoPop {

    /**
     * Size handed to clipPic for both camera and gallery pictures.
     */
    private static final int CLIP_SIZE = 800;

    private ImageView mHeadView;
    /**
     * Set in onDestroy and checked first in each network callback, so a late answer neither
     * touches views nor finishes a destroyed screen.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            // BaseActivity sent the user to log in again.
            return;
        }
        setContentView(R.layout.activity_head_setting);

        mHeadView = (ImageView) findViewById(R.id.head_setting_image);
        findViewById(R.id.head_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.head_setting_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
        loadHead();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Dismisses a wait dialog that upload may have left open, since the callbacks that would
        // hide it return early once mDestroyed is set.
        hideWait();
        super.onDestroy();
    }

    private void loadHead() {
        // An id of 0 or less means no avatar, so the default image is shown without a request; the
        // same image covers loading and load errors.
        if (LoginInfo.curHeaderId > 0) {
            Picasso.with(this)
                    .load(HttpCommon.Attachment.getDownLoadLargeURI(LoginInfo.curHeaderId))
                    .placeholder(R.mipmap.person_head)
                    .error(R.mipmap.person_head)
                    .into(mHeadView);
        } else {
            mHeadView.setImageResource(R.mipmap.person_head);
        }
    }

    private void choosePhoto() {
        PicPopup.builder(this).setOnResultListener(new PicPopup.OnResult() {
            @Override
            public void onPhotograph() {
                openCapture();
            }

            @Override
            public void onLocal() {
                openPhoto();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    protected void onGalleryComplete(String originPath) {
        if (StringUtility.isEmpty(originPath)) {
            showToast("无法读取所选图片");
            return;
        }
        // Confirmed first; the result arrives in onCropComplete.
        clipPic(originPath, CLIP_SIZE);
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        clipPic(captureFile.getAbsolutePath(), CLIP_SIZE);
    }

    @Override
    protected void onCropComplete(String originPath, Bitmap bitmap) {
        // The preview is set only when a bitmap came back, but upload runs either way and sends
        // the original path, not the bitmap.
        if (bitmap != null) {
            mHeadView.setImageBitmap(bitmap);
        }
        upload(originPath);
    }

    private void upload(String path) {
        showWaitProgress("正在上传头像");
        HttpCommon.Attachment.upLoadFile(new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mDestroyed) {
                    return;
                }
                // Expects a files array whose first entry's id is the new attachment; a missing
                // response, array, entry or id, or an id of 0 or less, counts as a failed upload.
                JSONArray files = response != null ? response.optJSONArray("files") : null;
                JSONObject file = files != null ? files.optJSONObject(0) : null;
                int headerId = file != null ? file.optInt("id", -1) : -1;
                if (headerId <= 0) {
                    // Goes through the failure path with no message, so the toast reads just
                    // 上传头像失败.
                    onFailure(null);
                    return;
                }
                modifyHeader(headerId);
            }

            @Override
            public void onFailure(String responseString) {
                if (mDestroyed) {
                    return;
                }
                hideWait();
                showError("上传头像失败", responseString);
                loadHead();
            }
        }, path);
    }

    private void modifyHeader(final int headerId) {
        HttpCommon.User.modifyHeader(headerId, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mDestroyed) {
                    return;
                }
                // The wait dialog opened by upload stays up across both requests until this one
                // answers.
                hideWait();
                // Set only after the server accepts the change, so a failed modify keeps the old
                // id and loadHead shows the old avatar again.
                LoginInfo.curHeaderId = headerId;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                if (mDestroyed) {
                    return;
                }
                hideWait();
                showError("修改头像失败", responseString);
                loadHead();
            }
        });
    }

    private void showError(String what, String message) {
        // With what 上传头像失败 and message timeout the toast reads 上传头像失败：timeout; a null or empty
        // message leaves only what.
        showToast(StringUtility.isEmpty(message) ? what : what + "：" + message);
    }
}
