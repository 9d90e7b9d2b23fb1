/*
 * Template for dialogs built on one shared layout with a title, a content area and three buttons.
 * Callers set the title, then the dialog is shown. onCreateView inflates the frame, fills in the
 * title, wires all three buttons to this class and asks the subclass for the middle content
 * through initContentView. Button clicks are routed to onOkPressed, onCancelPressed or the
 * optional onBackUpPressed.
 */
package com.dalvinia.mobliepm.view.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.Utility;

import org.json.JSONArray;

public abstract class CustomDialog extends DialogFragment implements View.OnClickListener {
    protected Button mOkButton;
    protected Button mCancelButton;
    protected Button mBackUpButton;
    protected JSONArray jsonArray;
    /**
     * Read only when the view is created, so it must be set before the dialog is shown; later
     * changes don't reach the displayed title.
     */
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default dialog title bar is removed; the title shown comes from the layout's own
        // text view instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_common, container, false);
        // Fallback size when the layout supplies no params: 280 by 190 dp converted to pixels, so
        // at density 2.0 that is 560 by 380 px.
        if (root.getLayoutParams() == null) {
            LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            pd.width = (int) (280 * Utility.getDisplayMetrics().density);
            pd.height = (int) (190 * Utility.getDisplayMetrics().density);
            root.setLayoutParams(pd);
        }

        TextView titleView = (TextView) root.findViewById(R.id.dialog_task_add_item_title);
        titleView.setText(title);

        mOkButton = (Button) root.findViewById(R.id.dialog_task_add_item_button_ok);
        mOkButton.setOnClickListener(this);
        mCancelButton = (Button) root.findViewById(R.id.dialog_task_add_item_button_cancel);
        mCancelButton.setOnClickListener(this);
        mBackUpButton = (Button) root.findViewById(R.id.dialog_task_add_item_button_backup);
        mBackUpButton.setOnClickListener(this);

        ViewGroup rootView = (ViewGroup) root.findViewById(R.id.dialog_common_content);
        // A null result leaves the content area empty.
        View child = initContentView(inflater, rootView);
        if (child != null) {
            rootView.addView(child);
        }

        return root;
    }

    /**
     * Builds the dialog's middle part. root is the content container, given so inflation gets the
     * right layout params; the caller adds the returned view, so subclasses shouldn't attach it
     * themselves.
     */
    public abstract View initContentView(LayoutInflater inflater, ViewGroup root);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_task_add_item_button_ok:
                onOkPressed();
                break;
            case R.id.dialog_task_add_item_button_cancel:
                onCancelPressed();
                break;
            case R.id.dialog_task_add_item_button_backup:
                onBackUpPressed();
                break;
        }
    }

    public abstract void onOkPressed();

    public abstract void onCancelPressed();

    /**
     * Does nothing by default; subclasses override it to handle the third button.
     */
    public void onBackUpPressed() {
    }
}
