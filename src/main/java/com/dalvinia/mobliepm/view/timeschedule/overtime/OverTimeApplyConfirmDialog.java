/*
 * Dialog that asks the user to check the actual overtime hours and allowance type, then sends the
 * confirmation built by the OverTimeApplyConfirm adapter. setAdapter must be called first. OK
 * sends the request and dismisses at once; a success response sets result 400 and finishes the
 * host, and a toast reports the outcome either way.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.CustomDialog;

import org.json.JSONObject;

public class OverTimeApplyConfirmDialog extends CustomDialog {
    private OverTimeApplyConfirm.RecyclerViewAdapter mAdapter;

    public OverTimeApplyConfirmDialog(){}

    public void setAdapter(OverTimeApplyConfirm.RecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        TextView textView = (TextView) view.findViewById(R.id.custon_dialog_message_box_content_message);
        textView.setText("请确认实际加班时间、补贴类型是否填写正确？");
        return view;
    }

    @Override
    public void onOkPressed() {
        // The host is captured while the dialog is still attached, because dismiss runs before the
        // response returns.
        final OverTimeApplyConfirm activity = (OverTimeApplyConfirm)getActivity();
        HttpCommon.OverTime.confirmOverTimeApply(mAdapter.getApplyOverTimeDate(), new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean succ = response.optBoolean("succ");
                if (succ) {
                    activity.setResult(400);
                    activity.finish();
                }
                Toast.makeText(Utility.getApplicationContext(), succ ? "申请发送成功" : "申请失败请重试", Toast.LENGTH_SHORT).show();
            }
        });
        // Dismissing before the reply means the dialog cannot show a failure itself; only the
        // toast reports it.
        dismiss();
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
