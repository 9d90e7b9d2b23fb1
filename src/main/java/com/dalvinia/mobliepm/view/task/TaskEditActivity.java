/*
 * Drives a form for creating a new task or editing an existing one. The form is backed by a single
 * JSONObject that the list adapter reads and changes. onCreate either parses the task passed in
 * the intent or seeds defaults, then binds the adapter. If the task is editable, it loads
 * dictionary options and contracts into that same adapter. On save, the matching path validates
 * the JSON, uploads any new attachments first and merges the returned file ids into attachmentId,
 * then sends an add or modify request and finishes with a result code the caller can tell apart.
 */
package com.dalvinia.mobliepm.view.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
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

public class TaskEditActivity extends ActivityPhotoPop {
    /**
     * Set from the intent extra in onCreate and also read by the save click, so it decides between
     * newTask and editTask.
     */
    private boolean isEdit = false;
    private TaskEditAdapter adapter;
    /**
     * Shared with the adapter through setTask, so edits made in the list land here and are what
     * newTask, editTask and the upload code read and send.
     */
    private JSONObject task = new JSONObject();
    private int mContractID;
    private int mCreateUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit);

        // A missing extra counts as edit mode, so a caller opening a blank form must pass false
        // explicitly.
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        adapter = new TaskEditAdapter(this, isEdit);
        ListView listView = (ListView) findViewById(R.id.task_edit_list);

        try {
            if (isEdit) {
                // In edit mode the task extra must hold a JSON string; a JSONException anywhere in
                // this block skips the remaining setup steps, and the activity continues with
                // whatever task holds at that point.
                task = new JSONObject(getIntent().getStringExtra("task"));
                mCreateUserId =task.optInt("createUserId");
                Log.d(TaskEditActivity.class.getName(), "Edit "+isEdit + " ContractID:"+ mContractID);

                // Only shows a toast when the parsed task has no id; setup carries on either way.
                if (task.optLong("id", -1) == -1) {
                    Toast.makeText(this, "无法获取任务信息", Toast.LENGTH_SHORT).show();
                }

                // Flattens the user objects into a plain userId array, e.g.
                // [{userId:3},{userId:9}] becomes [3,9], which is the shape the save validation
                // and requests read.
                JSONArray users = task.optJSONArray("user");
                if (users != null) {
                    JSONArray userIds = new JSONArray();
                    int len = users.length();
                    for (int i = 0; i < len; i++) {
                        userIds.put(((JSONObject) users.get(i)).getInt("userId"));
                    }
                    task.put("userId", userIds);
                }
            } else {
                // New tasks start with status 0, priority 1 and its display label, the current
                // time as start, and the logged-in user as creator; contract name and company come
                // from the intent.
                task.put("status", 0);
                task.put("contractName", getIntent().getStringExtra("name"));
                task.put("contractCompany", getIntent().getStringExtra("company"));
                task.put("priority", 1);
                task.put("priority_str", "中");
                task.put("startTime", Utility.getCurrentDateTime());

                mCreateUserId = Utility.getLoginInfo().getUserId();
                task.put("createUserId", mCreateUserId);
            }
        } catch (JSONException e) {
        }
        adapter.setTask(task);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        TextView titleView = (TextView) findViewById(R.id.task_edit_title);
        // Any status other than 2 makes the screen editable. Status 2 removes item clicks, hides
        // save, skips option loading and titles the screen plainly.
        boolean isEditor = task.optInt("status") != 2 ? true : false;
        listView.setOnItemClickListener(isEditor ? adapter.clickListener : null);
        titleView.setText(isEditor ? (isEdit ? "编辑任务" : "新建任务") : "任务");
        findViewById(R.id.task_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View save = findViewById(R.id.task_edit_save);
        if (isEditor) {
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        editTask();
                    } else {
                        newTask();
                    }
                }
            });

            // Options are fetched only for an editable form, since the read-only form has no
            // pickers to fill.
            loadOption();
        } else {
            save.setVisibility(View.GONE);
        }
    }

    /**
     * Fires two independent requests whose results land on adapter fields. The dictionary call
     * supplies task type and priority lists. The contract call supplies the user's contracts and
     * preselects the one matching the task's contractId.
     */
    private void loadOption() {
        HttpCommon.Dictionary.getDictionaryDetails(new HttpCommon.ResponseHandler() {
            @Override
            public void onFailure(String responseString) {
                Toast.makeText(TaskEditActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                adapter.typeList = data.optJSONArray("TASK_TYPE");
                adapter.priorityList = data.optJSONArray("TASK_PRIORITY");
            }
        });

        HttpCommon.Contract.findContractListByUserId(String.valueOf(Utility.getLoginInfo().getUserId()),
                new HttpCommon.ResponseHandler() {
                    @Override
                    public void onFailure(String responseString) {
                        Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重新再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response.optBoolean("succ")) {
                            adapter.contractList = response.optJSONArray("data");
                            // -1 is the fallback when the task has no contractId, as for a new
                            // task, so no contract is preselected.
                            int currentId = task.optInt("contractId", -1);
                            if (currentId != -1) {
                                // With an id but no contracts returned, the selection becomes a
                                // stand-alone object carrying only the task's user array.
                                if (adapter.contractList == null || adapter.contractList.length() <= 0) {
                                    //if failed to load contract information, create now
                                    JSONObject temp = new JSONObject();
                                    Utility.optPut(temp, "user", task.optJSONArray("user"));
                                    adapter.currentContractSeleted = temp;
                                    return;
                                }

                                // Linear search by id; the first match wins, and if none matches
                                // the current selection is left unchanged.
                                for (int i = 0; i < adapter.contractList.length(); i++) {
                                    if (adapter.contractList.optJSONObject(i).optInt("id") == currentId) {
                                        adapter.currentContractSeleted = adapter.contractList.optJSONObject(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order: contract, type, finish time, assignees. Only the first missing
     * field is reported, and the request is not sent.
     */
    private void newTask() {
        if (task.opt("contractId") == null) {
            Toast.makeText(this, "请选择合同", Toast.LENGTH_SHORT).show();
            return;
        }
        //check task type
        if (task.opt("type") == null) {
            Toast.makeText(this, "请选择任务类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtility.isEmpty(task.optString("finishTime"))) {
            Toast.makeText(this, "请选择结束日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtility.isEmpty(task.optString("userId"))) {
            Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        // The upload branch hands over to addTask only after uploadFile reports success; an upload
        // failure closes the dialog and leaves the task unsaved.
        JSONArray attachment = task.optJSONArray("attachment");
        if (attachment != null) {
            uploadFile(attachment, pd, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    pd.setMessage("附件上传成功，正在保存...");
                    // A null response means nothing needed uploading, so there are no new ids to
                    // merge.
                    if (response != null) {
                        addFilesIDToAttachmentID(response);
                    }
                    addTask(pd);
                }

                @Override
                public void onFailure(String responseString) {
                    pd.dismiss();
                    Toast.makeText(TaskEditActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            pd.setMessage("玩命保存中...");
            addTask(pd);
        }
    }

    /**
     * On success returns result code 200 to the caller; on failure the form stays open so the user
     * can retry.
     */
    private void addTask(final ProgressDialog pd) {
        HttpCommon.Task.addTask(task, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                pd.cancel();
                setResult(200);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                pd.cancel();
                Toast.makeText(TaskEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void editTask() {
        // Strips the action key so it is not sent with the modify request.
        task.remove("action");
        //check task type
        if (task.opt("type") == null) {
            Toast.makeText(this, "请选择任务类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtility.isEmpty(task.optString("finishTime"))) {
            Toast.makeText(this, "请选择结束日期", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike newTask, this check also rejects an empty userId array.
        if (task.optJSONArray("userId") == null || task.optJSONArray("userId").length() == 0) {
            Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        JSONArray attachment = task.optJSONArray("attachment");
        if (attachment != null) {
            uploadFile(attachment, pd, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    pd.setMessage("附件上传成功，正在保存...");
                    if (response != null) {
                        addFilesIDToAttachmentID(response);
                    }
                    updateTask(pd);
                }

                @Override
                public void onFailure(String responseString) {
                    pd.dismiss();
                    Toast.makeText(TaskEditActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            pd.setMessage("玩命保存中...");
            updateTask(pd);
        }
    }

    /**
     * Rebuilds attachmentId from scratch. Entries that already carry an id keep it, entries with
     * only a path are queued for upload, and entries with neither are dropped. E.g.
     * [{id:"7"},{path:"/a.jpg"}] gives attachmentId [7] and one file to upload.
     */
    private boolean uploadFile(JSONArray array, final ProgressDialog pd, final HttpCommon.ResponseHandler hander) {
        pd.setMessage("附件上传中...");
        List<String> uploadPath = new ArrayList<>();
        task.remove("attachmentId");
        // The value stored under attachmentId is cast to JSONArray and filled in place, so appends
        // here and in addFilesIDToAttachmentID change task directly.
        JSONArray ids = (JSONArray) Utility.getAndAddJson("attachmentId", task, 1);
        int arraylen = array.length();
        for (int i = 0; i < arraylen; i++) {
            JSONObject temp = (JSONObject) array.opt(i);
            String path = temp.optString("path");
            String id = temp.optString("id");
            if (StringUtility.isEmpty(id)) {
                if (!StringUtility.isEmpty(path)) {
                    uploadPath.add(path);
                }
            } else {
                ids.put(Integer.valueOf(id));
            }
        }

        // With nothing to upload, the handler is called synchronously with null instead of making
        // a request.
        if (uploadPath.isEmpty()) {
            hander.onSuccess(null);
            return true;
        }

        HttpCommon.Attachment.upLoadFile(new HttpCommon.ResponseHandler() {
            // Once a call reports current equal to total, the bar is pinned at 100 and later
            // progress calls are ignored.
            private boolean isUploaded = false;

            @Override
            public void onProgress(long current, long total) {
                // A zero total with zero current hits this branch first, so the division below is
                // never reached in that case.
                if (!isUploaded && current == total) {
                    pd.setProgress(100);
                    isUploaded = true;
                }

                if (!isUploaded) {
                    // Percentage in long arithmetic, e.g. 512 of 2048 bytes gives 51200 / 2048 =
                    // 25.
                    pd.setProgress((int) (current * 100l / total));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                hander.onSuccess(response);
            }

            @Override
            public void onFailure(String responseString) {
                hander.onFailure(responseString);
            }
        }, uploadPath.toArray(new String[uploadPath.size()]));
        return true;
    }

    /**
     * Appends the id of every file in the upload response to attachmentId, after the ids of
     * attachments that already existed.
     */
    private void addFilesIDToAttachmentID(JSONObject response) {
        JSONArray files = response.optJSONArray("files");
        int arraylen = files.length();
        JSONArray ids;
        for (int i = 0; i < arraylen; i++) {
            JSONObject temp1 = (JSONObject) files.opt(i);
            ids = (JSONArray) Utility.getAndAddJson("attachmentId", task, 1);
            ids.put(temp1.optInt("id"));
        }
    }

    /**
     * Mirrors addTask but returns result code 4, so the caller can tell an edit from a creation
     * (200).
     */
    private void updateTask(final ProgressDialog progress) {
        HttpCommon.Task.modifyTask(task, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                progress.dismiss();
                setResult(4);
                finish();
            }

            @Override
            public void onFailure(String responseString) {
                progress.dismiss();
                Toast.makeText(TaskEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task_info, menu);
        return true;
    }

    @Override
    protected void onCaptureComplete(File destPathFile) {
        // Camera and gallery results both go through the same clipPic step with the same argument;
        // the cropped output then arrives in onCropComplete.
        clipPic(destPathFile.getAbsolutePath(), 800);
    }

    @Override
    protected void onGalleryComplete(String picFilePath) {
        clipPic(picFilePath, 800);
    }

    @Override
    protected void onCropComplete(String path, Bitmap bitmap) {
        // The cropped image is handed to the adapter with its file path.
        adapter.appendImage(path, bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything; other items fall through to
            // the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
