/*
 * Confirms and submits a seal application built from the host screen's adapter. On OK the dialog
 * closes and a masked progress HUD appears. Attachments are split into ids already stored and
 * local paths still to upload. Any paths are uploaded first and the returned ids merged in before
 * applyForSeal is called; otherwise the request goes out with an empty attachments array. One
 * response handler ends both routes: it hides the HUD, shows a toast, and on success sets result
 * 400 and finishes the activity.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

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

public class SealAddDialog extends CustomDialog {
    /**
     * Source of the form data and the attachment list; setAdapter must be called before OK is
     * pressed, because onOkPressed reads it directly.
     */
    private SealAddActivity.RecyclerViewAdapter mAdapter;

    public void setAdapter(SealAddActivity.RecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        String message = String.format("%s", "是否提交审批？");
        TextView textView = (TextView) contentView.findViewById(R.id.custon_dialog_message_box_content_message);
        textView.setText(message);
        return contentView;
    }

    @Override
    public void onOkPressed() {
        // The cast requires the host to be a SealAddActivity; it is held in a final local so the
        // asynchronous callbacks below can still reach it after the dialog is gone.
        final SealAddActivity activity = (SealAddActivity) getActivity();
        dismiss();
        SVProgressHUD.showWithProgress(activity,"正在发送申请...",SVProgressHUD.SVProgressHUDMaskType.Black);
        // Shared by the upload path and the submit path, so a failure in either step ends with the
        // HUD hidden and a toast shown.
        final HttpCommon.ResponseHandler resp = new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean succ = response.optBoolean("succ");
                SVProgressHUD.dismiss(activity);
                Toast.makeText(Utility.getApplicationContext(), succ ? "申请发送成功":"申请失败请重试", Toast.LENGTH_SHORT).show();
                if (succ) {
                    activity.setResult(400);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(String errorResponse) {
                SVProgressHUD.dismiss(activity);
                Toast.makeText(Utility.getApplicationContext(), errorResponse, Toast.LENGTH_SHORT).show();
            }
        };


        JSONArray attachmentList = mAdapter.getAttachmentList();
        // 是否有附件
        if (attachmentList.length()>0){
            String[] ss = new String[attachmentList.length()];
            List<String> filePaths = new ArrayList<>();
            final JSONArray attachmentIds = new JSONArray();
            // An entry with an id is already on the server and only its id is kept; one without an
            // id but with a path is queued for upload; one with neither is dropped. E.g.
            // [{id:"7"},{path:"/a.jpg"},{}] gives ids [7] and paths ["/a.jpg"].
            for (int i = 0,size = attachmentList.length();i<size;i++){
                String path = ((JSONObject) attachmentList.opt(i)).optString("path");
                String id = ((JSONObject) attachmentList.opt(i)).optString("id");
                if (StringUtility.isEmpty(id)){
                    if (!StringUtility.isEmpty(path)){
                        filePaths.add(path);
                    }
                }else {
                    attachmentIds.put(Integer.valueOf(id));
                }

            }
            HttpCommon.Attachment.upLoadFile(new HttpCommon.ResponseHandler(){
                @Override
                public void onSuccess(JSONObject response) {
                    boolean succ = response.optBoolean("succ");
                    // Ids returned for the uploaded files are appended after the existing ones, so
                    // with the example above and a reply of files [{id:12}] the request carries
                    // attachments [7,12].
                    if (succ){
                        JSONArray files = response.optJSONArray("files");
                        for (int i= 0;i<files.length();i++){
                            attachmentIds.put(files.optJSONObject(i).optInt("id"));
                        }
                        Utility.optPut(mAdapter.getDate(),"attachments", attachmentIds);
                        doApply(resp, mAdapter.getDate());
                    } else {
                        // A reply without succ is passed on unchanged, so the shared handler
                        // reports failure and hides the HUD without submitting.
                        resp.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(String responseString) {
                    resp.onFailure(responseString);
                }
            },filePaths.toArray(new String[filePaths.size()]));
        }else {
            Utility.optPut(mAdapter.getDate(),"attachments", new JSONArray());
            doApply(resp, mAdapter.getDate());
        }
    }

    private void doApply(final HttpCommon.ResponseHandler resp, JSONObject sealInfo) {
        HttpCommon.Seal.applyForSeal(sealInfo,
                resp);
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
