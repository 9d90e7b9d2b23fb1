/*
 * Asks the user to confirm forwarding the seal application to the higher approver. OK dismisses
 * the dialog and calls the hosting activity's next, which sends the request; Cancel only
 * dismisses.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.CustomDialog;

/**
 * 转上级提示
 */
public class SealNextDialog extends CustomDialog {
    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        String message = String.format("%s", "是否转上级审批？");
        TextView contentMessageView = (TextView) contentView.findViewById(R.id.custon_dialog_message_box_content_message);
        contentMessageView.setText(message);
        return contentView;
    }

    @Override
    public void onOkPressed() {
        // Casts the host, so this dialog only works when shown from SealNextActivity; the host
        // reference is taken before dismiss.
        SealNextActivity activity = (SealNextActivity) getActivity();
        dismiss();
        activity.next();
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
