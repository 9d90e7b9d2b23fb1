/*
 * Approval dialog for one overtime application. The user types an audit comment; OK, relabelled to
 * agree, sends status 1, and cancel, relabelled to send back, sends status 2. Both send the
 * comment and the id given through setId to the same approval request. Each callback looks up the
 * host OverTimeApplyDetail when the response arrives, dismisses the dialog only if the host is
 * still attached, and on success sets result 400 and finishes the host.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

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

public class OverTimeApplyApprovedDialog extends CustomDialog {
    private EditText mEditText;
    /**
     * Set through setId before a button is pressed; it stays 0 otherwise.
     */
    private int id;
    public void setId(int _id) {
        id = _id;
    }
    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.approval_over_time, container, false);
        mEditText = (EditText) view.findViewById(R.id.edit_content_message);
        mEditText.setHint("审批意见");
        // mOkButton and mCancelButton come from CustomDialog and must already exist when the
        // content view is built.
        mOkButton.setText("同意");
        mCancelButton.setText("打回");
        return view;
    }

    @Override
    public void onOkPressed() {
        JSONObject json = new JSONObject();
        Utility.optPut(json, "auditComment", mEditText.getText().toString());
        // Status 1 marks approval here; onCancelPressed builds the same request with status 2.
        Utility.optPut(json,"status", 1);
        Utility.optPut(json, "id", id);

        HttpCommon.OverTime.approvedOverTimeApply(json, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // The host is looked up when the response arrives, because the dialog may have
                // been detached meanwhile, in which case getActivity returns null.
                OverTimeApplyDetail detail = (OverTimeApplyDetail)getActivity();
                if (detail != null) {
                    dismiss();
                }
                boolean succ = response.optBoolean("succ");
                if (succ && detail != null) {
                    detail.setResult(400);
                    detail.finish();
                }

                // The toast uses the application context, so it shows even when the host is gone.
                Toast.makeText(Utility.getApplicationContext(), succ ? "审批成功" : "审批失败请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancelPressed() {
        JSONObject json = new JSONObject();
        Utility.optPut(json, "auditComment", mEditText.getText().toString());
        // Same request as onOkPressed, but status 2 sends the application back with the comment.
        Utility.optPut(json,"status", 2);
        Utility.optPut(json, "id", id);

        HttpCommon.OverTime.approvedOverTimeApply(json, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                OverTimeApplyDetail detail = (OverTimeApplyDetail)getActivity();
                if (detail != null) {
                    dismiss();
                }
                boolean succ = response.optBoolean("succ");
                if (succ && detail != null) {
                    detail.setResult(400);
                    detail.finish();
                }

                Toast.makeText(Utility.getApplicationContext(), succ ? "已打回" : "失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
