/*
 * Dialog that asks whether to delete an overtime application and is hosted by
 * OverTimeApplyConfirm. setId supplies the id sent with the delete request. Cancel only dismisses,
 * while OK leaves the dialog open until the response arrives.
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

public class OverTimeApplyConfirmDeleteDialog extends CustomDialog {
    public OverTimeApplyConfirmDeleteDialog(){}

    /**
     * Stays 0 unless setId is called before OK.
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
                // The host is cast inside the callback and may already be detached when the
                // response arrives.
                OverTimeApplyConfirm confirm = (OverTimeApplyConfirm)getActivity();
                // A detached host leaves the dialog as it is and skips the finish.
                if (confirm == null) {
                    return;
                }
                // This handler overrides only onSuccess, and the succ field is not read, so any
                // response delivered here dismisses the dialog and finishes the host with result
                // 400.
                dismiss();
                confirm.setResult(400);
                confirm.finish();
            }
        });
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
