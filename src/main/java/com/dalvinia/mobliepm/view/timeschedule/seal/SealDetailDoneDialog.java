/*
 * Asks the user to confirm marking a seal item as done; OK closes the dialog and hands the work to
 * SealDetailActivity.doDone, while Cancel just closes it.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.CustomDialog;

public class SealDetailDoneDialog extends CustomDialog {

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        String message = String.format("%s", "是否标记为完成？");
        TextView textView = (TextView) contentView.findViewById(R.id.custon_dialog_message_box_content_message);
        textView.setText(message);
        return contentView;
    }

    @Override
    public void onOkPressed() {
        // The cast requires the host to be a SealDetailActivity, and it is taken before dismiss.
        final SealDetailActivity activity = (SealDetailActivity) getActivity();
        dismiss();
        activity.doDone();
    }

    @Override
    public void onCancelPressed() {
        dismiss();
    }
}
