/*
 * Notice dialog stating that the actual time differs from the estimate by more than four hours; it
 * shows only OK, which dismisses it.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.CustomDialog;

public class OverTimeApplyConfirmTipDialog extends CustomDialog {

    public OverTimeApplyConfirmTipDialog(){}

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.custom_dialog_message_box, container, false);
        TextView textView = (TextView) view.findViewById(R.id.custon_dialog_message_box_content_message);
        textView.setText("实际时间比预计时间偏差大于四小时");
        // INVISIBLE hides the cancel button but keeps its space in the layout.
        mCancelButton.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onOkPressed() {
        dismiss();
    }

    /**
     * Left empty because the cancel button is never visible.
     */
    @Override
    public void onCancelPressed() {

    }
}
