/*
 * Shows a confirmation with the requested hours and, on OK, submits a day-off request built from
 * the adapter's form data. Attachments that already carry an id are reused, and those with only a
 * local path are uploaded first; the returned ids are merged in before the request is sent. One
 * shared response handler closes the progress overlay, shows a toast, and on success sets result
 * code 400 and finishes the host activity. `setHours` and `setAdapter` must be called before the
 * dialog is shown.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认是否申请的对话框
 */
public class DayOffApplyAddDialog extends CustomDialog {


    /**
     * Source of both the attachment list and the request JSON object, which is modified in place
     * and sent.
     */
    private DayOffApply.RecyclerViewAdapter mAdapter;
    /**
     * Summary text shown above the confirmation question. If it is never set, `String.format`
     * prints it as "null".
     */
    private String hours;

    public DayOffApplyAddDialog() {
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
    public void setAdapter(DayOffApply.RecyclerViewAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        // For example, hours "8小时" produces "8小时", a blank line, then the question.
        String msg = String.format("%s\n\n%s", hours, "是否提交休假申请？");
        ((TextView) rootView.findViewById(R.id.custon_dialog_message_box_content_message)).setText(msg);
        return rootView;
    }

    @Override
    public void onOkPressed() {
        // The activity is captured before `dismiss()` so the async callbacks can still reach it
        // after the dialog has closed.
        final FragmentActivity activity = getActivity();
        dismiss();
        SVProgressHUD.showWithProgress(activity, "正在发送申请...", SVProgressHUD.SVProgressHUDMaskType.Black);

        // Both the upload path and the direct path end in this handler. Only a `succ` of true
        // closes the activity; otherwise the user stays on the form to retry.
        final HttpCommon.ResponseHandler resp = new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean succ = response.optBoolean("succ");
                SVProgressHUD.dismiss(activity);
                Toast.makeText(Utility.getApplicationContext(),
                        succ ? "申请发送成功" : "申请失败请重试", Toast.LENGTH_SHORT).show();
                if (succ) {
                    activity.setResult(400);
                    activity.finish();
                }

            }

            @Override
            public void onFailure(String responseString) {
                SVProgressHUD.dismiss(activity);
                Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }
        };


        // Each element is read as a JSON object with optional "id" and "path" strings.
        JSONArray attachmentList = mAdapter.getAttachmentList();
        if (attachmentList.length() > 0) {
            String[] ss = new String[attachmentList.length()];
            List<String> filePaths = new ArrayList<>();
            final JSONArray attachmentIds = new JSONArray();
            int size = attachmentList.length();
            // For example, [{id:"5"}, {path:"/a.jpg"}, {}] gives attachmentIds [5] and filePaths
            // ["/a.jpg"]. The empty entry is dropped.
            for (int i = 0; i < size; i++) {
                String path = ((JSONObject) attachmentList.opt(i)).optString("path");
                String id = ((JSONObject) attachmentList.opt(i)).optString("id");
                if (StringUtility.isEmpty(id)) {
                    if (!StringUtility.isEmpty(path)) {
                        filePaths.add(path);
                    }
                } else {
                    // `Integer.valueOf` throws `NumberFormatException` if the id is not a decimal
                    // integer.
                    attachmentIds.put(Integer.valueOf(id));
                }
            }
            // Upload is requested whenever the list is non-empty, even if every entry already had
            // an id and `filePaths` is empty.
            HttpCommon.Attachment.upLoadFile(new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Newly uploaded ids are appended after the existing ones. For example, [5]
                    // plus files [{id:9}] gives [5,9], which is stored as "attachmentIdList".
                    if (response.optBoolean("succ")) {
                        JSONArray files = response.optJSONArray("files");
                        for (int i = 0; i < files.length(); i++) {
                            attachmentIds.put(files.optJSONObject(i).optInt("id"));
                        }
                        Utility.optPut(mAdapter.getApplyOverTimeDate(), "attachmentIdList", attachmentIds);
                        doApply(resp, mAdapter.getApplyOverTimeDate());
                    } else {
                        // A failed upload is routed through the shared success handler, so it
                        // dismisses the overlay and shows the failure toast without submitting the
                        // request.
                        resp.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(String responseString) {
                    resp.onFailure(responseString);
                }
            }, filePaths.toArray((new String[filePaths.size()])));
        } else {
            // With no attachments, an empty list is still written so the request always carries
            // "attachmentIdList".
            Utility.optPut(mAdapter.getApplyOverTimeDate(), "attachmentIdList", new JSONArray());
            doApply(resp, mAdapter.getApplyOverTimeDate());
        }
    }

    private void doApply(HttpCommon.ResponseHandler resp, JSONObject applyDayOffInfo) {
        // A request whose status is 2 is resubmitted through the re-apply call; any other status
        // is sent as a new application.
        if (applyDayOffInfo.optInt("status") == 2) {
            HttpCommon.DayOff.reApplyForDayOff(applyDayOffInfo, resp);
        } else {
            HttpCommon.DayOff.applyForDayOff(applyDayOffInfo, resp);
        }

    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
