/*
 * Asks for a withdrawal remark and sends a withdrawal request for the day-off record whose id was
 * set with `setId`. The OK button submits, and cancel only closes the dialog. When the server
 * reports success, the host activity gets result code 400 and finishes; otherwise the user stays
 * and sees a retry toast.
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
 * 撤销休假申请的对话框
 */
public class DayOffApplyCancelDialog extends CustomDialog {

    /**
     * Optional explanation sent as "recallRemark"; it may be left blank.
     */
    private EditText mMessageText;
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.approval_over_time, container, false);
        mMessageText = (EditText) rootView.findViewById(R.id.edit_content_message);
        mMessageText.setHint("撤销说明");
        mOkButton.setText("确定");
        mCancelButton.setText("取消");
        return rootView;
    }

    @Override
    public void onOkPressed() {
        submitCancelRequest();
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }

    /**
     * 提交撤销申请及撤销说明
     */
    private void submitCancelRequest() {
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "id", id);
        // A null `Editable` is sent as an empty string, so the key is always present.
        Utility.optPut(parameter,"recallRemark",mMessageText.getText()!=null ? mMessageText.getText().toString() : "");
        HttpCommon.DayOff.applyCancelDayOff(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is dismissed whether or not the request succeeded, as long as it is
                // still attached to an activity.
                DayOffApplyDetail activity = (DayOffApplyDetail) getActivity();
                if (activity != null) {
                    dismiss();
                }
                boolean succ = response.optBoolean("succ");
                Toast.makeText(Utility.getApplicationContext(),succ ? "撤销成功":"撤销失败，请重试",Toast.LENGTH_SHORT).show();
                if (succ && activity != null) {
                    activity.setResult(400);
                    activity.finish();
                }
            }
        });
    }
}
