/*
 * Sends one approval decision for a seal's flow step. The OK button is labelled from accept.
 * Pressing it checks the comment length, then posts sealId, flowId, the approved or unapproved
 * status and the comment to dispatchFlow. On a successful reply the detail activity gets result
 * 400 and finishes.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.CustomDialog;

import org.json.JSONObject;

/**
 * Approve or reject dialog with an optional comment. Call the setters before showing it, because
 * initContentView reads accept and maxCommentLength.
 */
public class SealDetailFlowDialog extends CustomDialog {
    private EditText mEditText;
    /**
     * Left unset it stays 0, so any non-empty comment is rejected and only an empty one passes.
     */
    private int maxCommentLength;


    private boolean accept;
    /**
     * Sent as sealId; flowId below is sent under its own name.
     */
    private int id;
    private int flowId;

    public void setMaxCommentLength(int maxCommentLength) {
        this.maxCommentLength = maxCommentLength;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFlowId(int flowId) {
        this.flowId = flowId;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.approval_over_time,container,false);
        mEditText = (EditText) contentView.findViewById(R.id.edit_content_message);
        mEditText.setHint(String.format("%s(最大长度%d)", "审批意见(可选)", maxCommentLength));
        mOkButton.setText(accept?"同意":"不同意");
        mCancelButton.setText("取消");
        return contentView;
    }

    @Override
    public void onOkPressed() {
        approve();
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }


    private void approve() {
        String message = mEditText.getText().toString();
        // A comment over the limit only shows a toast and leaves the dialog open for editing; e.g.
        // with a limit of 200, 201 characters are refused and exactly 200 are sent.
        if (message.length()>maxCommentLength){
            Toast.makeText(Utility.getApplicationContext(), String.format("%s超过最大长度%d,请重新输入", "审批意见", maxCommentLength), Toast.LENGTH_LONG).show();
        }else {
            JSONObject flowParameter = new JSONObject();
            Utility.optPut(flowParameter,"sealId",id);
            Utility.optPut(flowParameter,"flowId",flowId);
            // accept chooses between the two status constants defined by HttpCommon.Seal.
            Utility.optPut(flowParameter,"flowStatus",accept?HttpCommon.Seal.SEAL_FLOW_STATUS_APPROVED:HttpCommon.Seal.SEAL_FLOW_STATUS_UNAPPROVED);
            Utility.optPut(flowParameter,"comment",message);
            HttpCommon.Seal.dispatchFlow(flowParameter, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Looked up when the reply arrives, since the dialog may no longer be attached
                    // by then, and getActivity then returns null.
                    final SealDetailActivity activity = (SealDetailActivity) SealDetailFlowDialog.this.getActivity();
                    // Dismissed on every reply while attached, but the activity finishes only when
                    // succ is true.
                    if (activity != null) {
                        SealDetailFlowDialog.this.dismiss();
                    }
                    boolean succ = response.optBoolean("succ");
                    if (succ && activity != null){
                        activity.setResult(400);
                        activity.finish();
                    }
                    // The application context lets the toast show even when no activity is left.
                    Toast.makeText(Utility.getApplicationContext(), succ ? "已审批" : "审批失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String errorResponse) {
                    // A transport failure leaves the dialog open, so the user can press OK again.
                    Toast.makeText(Utility.getApplicationContext(), "审批失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
