/*
 * Confirms deletion of the day-off request whose id was set with `setId`. On OK it sends only that
 * id to the server. Any successful HTTP response closes the dialog, sets result code 400 and
 * finishes the host activity, without checking a "succ" flag or showing a toast.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.CustomDialog;

import org.json.JSONObject;

/**
 * 删除休假申请的对话框
 */
public class DayOffApplyDeleteDialog extends CustomDialog {

    private int id;

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        ((TextView) rootView.findViewById(R.id.custon_dialog_message_box_content_message)).setText("是否删除休假申请?");
        mOkButton.setText("删除");
        mCancelButton.setText("取消");
        return rootView;
    }

    @Override
    public void onOkPressed() {
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "id", id);
        // The request carries only {id}; an id left unset is sent as 0.
        HttpCommon.DayOff.deleteDayOff(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                DayOffApplyDetail activity = (DayOffApplyDetail) getActivity();
                // If the dialog has already been detached, the response is ignored and nothing is
                // closed.
                if (activity == null) {
                    return;
                }
                dismiss();
                activity.setResult(400);
                activity.finish();
            }
        });
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
