/*
 * Creates or edits one task execution record held in mExecuteAction; the same object is passed to
 * DoActionAdapter for the list and read back when saving. New mode fills defaults from intent
 * extras in initData, while edit mode parses the whole record from the "actionObject" extra.
 * Saving requires enterTime and leaveTime, shows a progress dialog, uploads attachment paths that
 * have no id yet, merges the returned file ids into "attachmentId", then posts the record with
 * addAction or modifyAction. On a "succ" reply it sets result code 3 and finishes. Camera and
 * gallery images go through clipPic, and onCropComplete hands the result to the adapter.
 */
package com.dalvinia.mobliepm.view.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务编辑
 */
public class DoActionActivity extends ActivityPhotoPop {
    public static final String TAG = DoActionActivity.class.getName();
    private DoActionAdapter adapter;
    /**
     * Read from the "mIsEdit" extra; picks the title and whether save calls modifyAction or
     * newDailyWork.
     */
    private boolean mIsEdit = false;
    /**
     * Stays empty in edit mode if parsing fails, and keeps only the fields set so far if initData
     * throws midway.
     */
    private JSONObject mExecuteAction = new JSONObject();
    /**
     * New records start with 8 normal hours and 0 overtime hours.
     */
    private static final int OVER_TIME_DEFAULT_VALUE = 0;
    private static final int NORMAL_TIME_DEFAULT_VALUE = 8;
    /**
     * -1 when the "taskId" extra is missing; used only for the options request.
     */
    private int mTaskId;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit);
        mTaskId = getIntent().getIntExtra("taskId", -1);
        mIsEdit = getIntent().getBooleanExtra("mIsEdit", false);
        // A JSONException is dropped here and the screen opens with whatever mExecuteAction holds.
        try {
            if (mIsEdit) {
                mExecuteAction = new JSONObject(getIntent().getStringExtra("actionObject"));
            } else {
                initData();
            }
        } catch (JSONException e) {

        }
        findViewById(R.id.task_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.task_edit_title)).setText(mIsEdit ? "编辑" : "执行情况");
        findViewById(R.id.task_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEdit) {
                    modifyAction();
                } else {
                    newDailyWork();
                }

            }
        });
        adapter = new DoActionAdapter(this);
        // The adapter gets this exact object, not a copy made here.
        adapter.setActionJSON(mExecuteAction);
        ListView listView = (ListView) findViewById(R.id.task_edit_list);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter.clickListener);
        // Called after the adapter is set because its callback writes into the adapter.
        loadOption();
    }

    /**
     * Leaves enterTime and leaveTime empty so that save refuses to submit until both are chosen;
     * status starts at 1.
     */
    private void initData() throws JSONException {
        mExecuteAction.put("contractName", getIntent().getStringExtra("contractName"));
        mExecuteAction.put("contractCompany", getIntent().getStringExtra("contractCompany"));
        mExecuteAction.put("userId", Utility.getLoginInfo().getUserId());
        mExecuteAction.put("taskId", getIntent().getIntExtra("taskId", -1));
        mExecuteAction.put("description", "执行了任务");
        mExecuteAction.put("enterTime", "");
        mExecuteAction.put("leaveTime", "");
        mExecuteAction.put("normalHour", NORMAL_TIME_DEFAULT_VALUE);
        mExecuteAction.put("overHour", OVER_TIME_DEFAULT_VALUE);
        mExecuteAction.put("remark", "");
        mExecuteAction.put("status", 1);
    }

    /**
     * Only the first element of "statusandscorelist" reaches the adapter; a null reply or missing
     * list is ignored silently, and a failure shows the error text.
     */
    private void loadOption() {

        HttpCommon.Task.getTaskScoreAndStatus(mTaskId, Utility.getLoginInfo().getUserId(), new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    JSONArray array = data.optJSONArray("statusandscorelist");
                    if (array != null) {
                        adapter.setStatusJSON(array.optJSONObject(0));
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * optString returns "" for a missing key, so absent and empty times both fail the check before
     * the dialog is shown.
     */
    private void modifyAction() {
        if (StringUtility.isEmpty(mExecuteAction.optString("enterTime"))) {
            Toast.makeText(this, "请选择到场时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtility.isEmpty(mExecuteAction.optString("leaveTime"))) {
            Toast.makeText(this, "请选择离场时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is created on the first save and shown on every save. It stays non-null
        // after dismissDialog until onDestroy.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
        // Any "attachment" array, even an empty one, goes through uploadFile, which rebuilds
        // attachmentId before the record is sent.
        JSONArray jsonArray = mExecuteAction.optJSONArray("attachment");
        if (jsonArray != null) {
            uploadFile(jsonArray, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject res) {
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage("附件上传成功，正在保存...");
                    }
                    if (res != null) {
                        addFilesIDToAttachmentID(res);
                    }
                    // Sent only after the new ids are merged, so the record carries both kept and
                    // new attachment ids.
                    modifyDailyWork();
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissDialog();
                    Toast.makeText(DoActionActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mProgressDialog.setMessage("玩命保存中...");
            modifyDailyWork();
        }
    }

    /**
     * Same steps as modifyAction except that it ends with addDailyWork.
     */
    private void newDailyWork() {
        if (StringUtility.isEmpty(mExecuteAction.optString("enterTime"))) {
            Toast.makeText(this, "请选择到场时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtility.isEmpty(mExecuteAction.optString("leaveTime"))) {
            Toast.makeText(this, "请选择离场时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(DoActionActivity.this);
        }
        mProgressDialog.show();
        JSONArray jsonArray = mExecuteAction.optJSONArray("attachment");
        if (jsonArray != null) {
            uploadFile(jsonArray, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject res) {
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage("附件上传成功，正在保存...");
                    }
                    if (res != null) {
                        addFilesIDToAttachmentID(res);
                    }
                    addDailyWork();
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissDialog();
                    Toast.makeText(DoActionActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mProgressDialog.setMessage("玩命保存中...");
            addDailyWork();
        }
    }

    /**
     * Both outcomes dismiss the dialog; only a true "succ" sets result 3 and closes the screen.
     */
    private void modifyDailyWork() {
        HttpCommon.Action.modifyAction(mExecuteAction, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                if (response.optBoolean("succ")) {
                    DoActionActivity.this.dismissDialog();

                    setResult(3);
                    finish();
                } else {
                    DoActionActivity.this.dismissDialog();
                    Toast.makeText(DoActionActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                DoActionActivity.this.dismissDialog();
                Toast.makeText(DoActionActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * A server reply without "succ" and a transport failure show different messages.
     */
    private void addDailyWork() {
        HttpCommon.Action.addAction(mExecuteAction, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json.optBoolean("succ")) {
                    DoActionActivity.this.dismissDialog();
                    setResult(3);
                    finish();
                } else {
                    DoActionActivity.this.dismissDialog();
                    Toast.makeText(DoActionActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                DoActionActivity.this.dismissDialog();
                Toast.makeText(DoActionActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The null check covers calls after onDestroy has cleared the field.
     */
    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Removes attachmentId and starts it again from getAndAddJson, then sorts each item: a
     * non-empty id is kept as an Integer, otherwise a non-empty path is queued, and items with
     * neither are dropped. For example [{id:"5"},{path:"/a.jpg"},{}] gives attachmentId [5] and
     * one path. Needs mProgressDialog already created and always returns true.
     */
    private boolean uploadFile(JSONArray jsonArray, final HttpCommon.ResponseHandler responseHandler) {
        mProgressDialog.setMessage("附件上传中...");
        List<String> paths = new ArrayList<String>();
        mExecuteAction.remove("attachmentId");
        JSONArray attachments = (JSONArray) Utility.getAndAddJson("attachmentId", mExecuteAction, 1);
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            String path = ((JSONObject) jsonArray.opt(i)).optString("path");
            String id = ((JSONObject) jsonArray.opt(i)).optString("id");
            if (StringUtility.isEmpty(id)) {
                if (!StringUtility.isEmpty(path)) {
                    paths.add(path);
                }
            } else {
                attachments.put(Integer.valueOf(id));
            }
        }
        if (paths.isEmpty()) {
            // With nothing to upload the handler runs at once with null, and callers then skip the
            // id merge.
            responseHandler.onSuccess(null);
        } else {
            HttpCommon.Attachment.upLoadFile(new HttpCommon.ResponseHandler() {
                // Once sent bytes reach the total the bar is pinned at 100 and later reports are
                // ignored.
                private boolean isUploaded = false;

                @Override
                public void onProgress(long byteSent, long byteTotal) {
                    if (mProgressDialog == null) {
                        return;
                    }
                    if (!isUploaded && byteSent == byteTotal) {
                        mProgressDialog.setProgress(100);
                        isUploaded = true;
                    }
                    if (!isUploaded) {
                        // For example 512 of 2048 bytes gives 25; a total of 0 only arrives here
                        // with 0 sent, which the check above catches first, so there is no
                        // division by zero.
                        mProgressDialog.setProgress((int) (byteSent * 100 / byteTotal));
                    }
                }

                @Override
                public void onSuccess(JSONObject res) {
                    responseHandler.onSuccess(res);
                }

                @Override
                public void onFailure(String errorMsg) {
                    responseHandler.onFailure(errorMsg);
                }
            }, paths.toArray(new String[paths.size()]));
        }


        return true;
    }

    /**
     * Appends the id of each entry in the reply's "files" array after the ids kept by uploadFile;
     * optInt yields 0 for an entry without an id.
     */
    private void addFilesIDToAttachmentID(JSONObject json) {
        JSONArray files = json.optJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject singleFile = (JSONObject) files.opt(i);
            JSONArray attachments = (JSONArray) Utility.getAndAddJson("attachmentId", mExecuteAction, 1);
            attachments.put(singleFile.optInt("id"));
        }
    }

    @Override
    protected void onCaptureComplete(File file) {

        clipPic(file.getAbsolutePath(), 800);
    }

    @Override
    protected void onGalleryComplete(String path) {
        clipPic(path, 800);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task_info, menu);
        return true;
    }

    @Override
    protected void onCropComplete(String path, Bitmap bitmap) {
        // The cropped bitmap and its path go to the adapter, which owns how they show in the list.
        adapter.appendImage(path, bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped; the null field then makes later network
        // callbacks skip their dialog updates.
        dismissDialog();
        mProgressDialog = null;
    }
}
