/*
 * Confirmation dialog that submits an overtime application built by the OverTimeApplication
 * adapter. setAdapter must be called before OK is pressed, because onOkPressed reads the request
 * from mAdapter. OK shows the host's wait indicator, sends a reapply or a first application, and
 * dismisses at once. The callbacks then hide the wait indicator, set result 400 and finish the
 * host on success, and show a toast in every case.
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

public class OverTimeApplicationApplyDialog extends CustomDialog {
    private OverTimeApplication.RecyclerViewAdapter mAdapter;

    public OverTimeApplicationApplyDialog(){}

    public void setAdapter(OverTimeApplication.RecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        TextView textView = (TextView) view.findViewById(R.id.custon_dialog_message_box_content_message);
        textView.setText("是否提交加班申请？");
        return view;
    }

    @Override
    public void onOkPressed() {
        // The host must be an OverTimeApplication. It is captured as final before the dialog is
        // dismissed so that both callbacks can still reach it.
        final OverTimeApplication activity = (OverTimeApplication)getActivity();
        activity.showWaitProgress("");
        HttpCommon.ResponseHandler resp = new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                activity.hideWait();
                boolean succ = response.optBoolean("succ");
                if (succ) {
                    // Result 400 is the code the schedule screens forward to their current page.
                    activity.setResult(400);
                    activity.finish();
                }
                Toast.makeText(Utility.getApplicationContext(), succ ? "申请发送成功" : "申请失败请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                // The base failure handling runs first, then the wait indicator is hidden so it
                // does not stay on screen.
                super.onFailure(message);
                activity.hideWait();
                Toast.makeText(Utility.getApplicationContext(), "申请失败请重试", Toast.LENGTH_SHORT).show();
            }
        };
        JSONObject parameter = mAdapter.getApplyOverTimeDate();
        // A status of 2 selects the reapply request. A missing status makes optInt return 0, so
        // the request goes out as a first application.
        if (parameter.optInt("status") == 2) {
            HttpCommon.OverTime.reapplyOverTime(parameter, resp);
        } else {
            HttpCommon.OverTime.applyForOverTime(parameter, resp);
        }

        // Dismissed before any response arrives, so the toast and finish come from the callbacks
        // alone.
        dismiss();
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
