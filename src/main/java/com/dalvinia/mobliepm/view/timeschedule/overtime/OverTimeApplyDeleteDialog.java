/*
 * Dialog that asks whether to delete an overtime application and is hosted by OverTimeApplyDetail.
 * The id from setId is sent with the delete request. A delivered success response dismisses the
 * dialog and finishes the host with result 400, and cancel just dismisses.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.CustomDialog;

import org.json.JSONObject;

public class OverTimeApplyDeleteDialog extends CustomDialog {
    public OverTimeApplyDeleteDialog(){}

    /**
     * Defaults to 0 when setId is not called before OK.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        TextView textView = (TextView) view.findViewById(R.id.custon_dialog_message_box_content_message);
        textView.setText("是否删除加班申请?");
        mOkButton.setText("删除");
        mCancelButton.setText("取消");
        return view;
    }

    @Override
    public void onOkPressed() {
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "id", id);
        HttpCommon.OverTime.deleteOverTime(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // The host is cast when the response arrives; nothing is done if it has gone by then.
                OverTimeApplyDetail detail = (OverTimeApplyDetail)getActivity();
                if (detail == null) {
                    return;
                }
                // The succ field is not checked, so any response reaching onSuccess closes the
                // dialog and the host.
                dismiss();
                detail.setResult(400);
                detail.finish();
            }
        });
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
