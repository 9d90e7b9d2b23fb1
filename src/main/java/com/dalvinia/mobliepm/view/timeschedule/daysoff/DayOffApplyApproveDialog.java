/*
 * Lets an approver act on a day-off request. The caller sets the request id and its current status
 * before showing the dialog. Status 0 means an ordinary pending request, which is audited with an
 * optional comment. Status 4 means a pending withdrawal request, which is allowed or refused with
 * the comment box disabled. For both statuses the OK button means agree and the cancel button
 * means send back. On a successful response the host activity gets result code 400 and finishes.
 * For any other status the buttons keep their default labels and pressing them sends nothing.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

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
 * 满足条件的员工审核休假
 */
public class DayOffApplyApproveDialog extends CustomDialog {

    /**
     * Comment box. It is read only for status 0; for status 4 it just shows the prompt as a hint.
     */
    private EditText mEditText;
    /**
     * Status of the request being reviewed. It selects both the layout labels and the server call.
     */
    private int applyStatus;
    private int id;

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Called when the view is built, so `applyStatus` must be set before the dialog is shown.
     */
    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.approval_over_time, container, false);
        mEditText = (EditText) rootView.findViewById(R.id.edit_content_message);
        if (applyStatus == 0) {
            mEditText.setHint("审批意见");
            mOkButton.setText("同意");
            mCancelButton.setText("打回");
        }else if (applyStatus==4){
            mEditText.setHint("是否撤销此申请");
            mEditText.setEnabled(false);
            mOkButton.setText("同意");
            mCancelButton.setText("打回");
        }
        return rootView;
    }

    @Override
    public void onOkPressed() {
        doApprove(true,applyStatus);
    }

    @Override
    public void onCancelPressed() {
        // The cancel button does not just close the dialog: it submits a refusal.
        doApprove(false,applyStatus);
    }

    /**
     * 若未被审核，则正常审核休假
     * 若已提交撤销申请，则审批撤销申请
     * @param isApproved
     * @param applyStatus
     */
    private void doApprove(final boolean isApproved,int applyStatus) {
        // Audit: `isApproved` maps to status 1 and refusal maps to status 2. For example, pressing
        // "打回" sends {auditComment, status:2, id}.
        if (applyStatus==0) {
            JSONObject parameter = new JSONObject();
            Utility.optPut(parameter, "auditComment", mEditText.getText().toString());
            Utility.optPut(parameter, "status", isApproved ? 1 : 2);
            Utility.optPut(parameter, "id", id);
            HttpCommon.DayOff.auditDayOff(parameter, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The dialog is dismissed only while still attached; the toast uses the
                    // application context so it shows even if the activity is gone.
                    DayOffApplyDetail activity = (DayOffApplyDetail) getActivity();
                    if (activity != null) {
                        dismiss();
                    }
                    boolean succ = response.optBoolean("succ");
                    if (succ && activity != null) {
                        activity.setResult(400);
                        activity.finish();
                    }
                    Toast.makeText(Utility.getApplicationContext(), succ ? "已审批" : "审批失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }else if (applyStatus==4){
            JSONObject parameter = new JSONObject();
            // Withdrawal review sends the boolean itself as "allow" rather than a status number.
            Utility.optPut(parameter,"allow",isApproved);
            Utility.optPut(parameter, "id", id);
            HttpCommon.DayOff.cancelDayOff(parameter, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    DayOffApplyDetail activity = (DayOffApplyDetail) getActivity();
                    if (activity != null) {
                        dismiss();
                    }
                    boolean succ = response.optBoolean("succ");
                    if (succ && activity != null) {
                        activity.setResult(400);
                        activity.finish();
                    }
                    Toast.makeText(Utility.getApplicationContext(), succ ? "操作成功" : "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String responseString) {
                    // A network failure shows a generic toast and closes the dialog, leaving the
                    // activity open.
                    Toast.makeText(Utility.getApplicationContext(),"网络连接失败，请重试",Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        dismiss();
                    }
                }
            });
        }
    }
}
