/*
 * Shows a dialog in which the logged-in user changes their password. onCreateView binds the two
 * input fields and their error views, shows a live length hint on the new password, and wires the
 * OK button. On OK, check() validates the input and, only if it passes, the MD5 of the new
 * password is sent through HttpCommon.User.modifyPassword while a progress HUD is shown. On
 * success the user is told to log in again and the hosting PersonSettingActivity logs out; closing
 * the dialog in any way also hides the soft keyboard.
 */
package com.dalvinia.mobliepm.view.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;

import org.json.JSONObject;

/**
 * 修改oldPassword Dialog
 */
public class PersonSettingChangePwdDialog extends DialogFragment {

    /**
     * View references bound in onCreateView and read by check(), the listeners and the
     * dismiss/cancel handlers.
     */
    private AppCompatEditText oldPassEditText;
    private AppCompatEditText newPassEditText;
    private View oldPassError;
    /**
     * A TextView, unlike oldPassError, because it shows either the length message or the
     * same-as-old message.
     */
    private TextView newPassError;
    private View okButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the dialog content is set, which is why it happens at
        // the start of view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.dialog_modify_password, container, false);
        oldPassEditText = (AppCompatEditText) view.findViewById(R.id.old_password);
        newPassEditText = (AppCompatEditText) view.findViewById(R.id.new_password);
        // Opens the soft keyboard on the old password field so the user can type at once.
        Utility.openKeybord(oldPassEditText);
        oldPassError = view.findViewById(R.id.old_password_error);
        newPassError = (TextView) view.findViewById(R.id.new_password_error);
        okButton = view.findViewById(R.id.dialog_task_add_item_button_ok);
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // check() sets the error views itself, so invalid input only shows those
                        // errors and sends no request.
                        if (check()) {
                            final JSONObject parameter = new JSONObject();
                            // Only the MD5 of the new password is sent, under the key "password";
                            // the old password is checked locally and never sent.
                            Utility.optPut(parameter, "password", StringUtility.getMD5Str(newPassEditText.getText().toString()));
                            SVProgressHUD.showWithProgress(getContext(), "密码修改中...", SVProgressHUD.SVProgressHUDMaskType.Black);
                            HttpCommon.User.modifyPassword(parameter, new HttpCommon.ResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    // The HUD is dismissed first in both callbacks so it cannot
                                    // stay on screen after a reply.
                                    SVProgressHUD.dismiss(getContext());
                                    // A false or missing "succ" flag is treated as failure and
                                    // gets the generic retry message.
                                    if (response.optBoolean("succ")) {
                                        // The cast assumes the host is PersonSettingActivity;
                                        // getActivity() is null once the fragment is detached, and
                                        // then the toast still appears but no logout happens.
                                        PersonSettingActivity activity = (PersonSettingActivity) getActivity();
                                        // The application context is used so the toast can show
                                        // even if the fragment is no longer attached.
                                        Toast.makeText(Utility.getApplicationContext(),
                                                "修改密码成功,请重新登录",
                                                Toast.LENGTH_SHORT).show();
                                        if (activity != null) {
                                            // The dialog is dismissed before logging out, so its
                                            // dismiss handling runs while the activity is still
                                            // there.
                                            dismiss();
                                            activity.logout();
                                        }
                                    } else {
                                        Toast.makeText(Utility.getApplicationContext(),
                                                "未知错误，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    SVProgressHUD.dismiss(getContext());
                                    Toast.makeText(Utility.getApplicationContext(),
                                            "未知错误，请重试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
        newPassEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both bounds are inclusive: a length of 5 or 33 shows the error, while 6 or 32
                // hides it.
                if (s.toString().length() >= 6 && s.toString().length() <= 32) {
                    newPassError.setVisibility(View.GONE);
                } else {
                    newPassError.setText("密码长度应在6到32个字符之间");
                    newPassError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * 本地检查密码的合法性：长度为6-32位
     *
     * @return true:合法
     */
    private boolean check() {
        // Checks run in order: length first, then new differs from old, then old matches the
        // stored login password. The first failure shows its error and falls through to false, and
        // only a full pass returns true.
        if (newPassEditText.getText().toString().length() < 6
                || newPassEditText.getText().toString().length() > 32) {
            newPassError.setText("密码长度应在6到32个字符之间");
            newPassError.setVisibility(View.VISIBLE);
        } else {
            newPassError.setVisibility(View.GONE);
            // An exact, case-sensitive comparison; equal strings are rejected even when their
            // length is valid.
            if (newPassEditText.getText().toString().equals(oldPassEditText.getText().toString())) {
                newPassError.setText("新旧密码相同");
                newPassError.setVisibility(View.VISIBLE);
            } else {
                // Puts the length message back while hidden, so the text watcher's next error
                // shows the right wording.
                newPassError.setText("密码长度应在6到32个字符之间");
                newPassError.setVisibility(View.GONE);
                // The typed old password is compared as a plain string with the password in the
                // stored login info.
                if (!Utility.  getLoginInfo().getPassword().equals(oldPassEditText.getText().toString())) {
                    oldPassError.setVisibility(View.VISIBLE);
                } else {
                    oldPassError.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both fields are closed in onDismiss and onCancel, so the keyboard is hidden whether the
        // dialog is dismissed in code or cancelled by the user.
        Utility.closeKeybord(oldPassEditText);
        Utility.closeKeybord(newPassEditText);
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Utility.closeKeybord(oldPassEditText);
        Utility.closeKeybord(newPassEditText);
        super.onCancel(dialog);
    }
}
