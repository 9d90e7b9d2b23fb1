/*
 * Shows a pop-up text editor over the activity's content view, with a toolbar, a hint overlay and
 * an optional length limit. open refreshes the hint, adds the view, shows the keyboard and
 * registers as the pop view, and close undoes these steps and then drops the activity reference.
 * Because of that, each instance supports one open and close cycle. The length is checked only
 * when OK is pressed, and valid text goes to the onOk hook after the view closes.
 */
package com.dalvinia.mobliepm.common.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.BaseActivity;

public class TextEditView implements BaseActivity.PopView{
    public static final String TAG = TextEditView.class.getName();

    private String title = "请输入";
    private String hint = "请输入";
    private String backTitle = "取消";
    private String okTitle = "完成";

    /**
     * Integer.MAX_VALUE means no limit, and showHint then adds no length tip.
     */
    int maxLen = Integer.MAX_VALUE;

    private View rootView, mToolBar;
    private TextView titleView;
    TextView hintView;
    private TextView backButton;
    private TextView okButton;
    private final EditText editText;

    private BaseActivity baseActivity;
    ViewGroup container;

    public TextEditView(BaseActivity baseActivity) {
        rootView = baseActivity.getLayoutInflater().inflate(R.layout.view_edit_text, null);

        mToolBar = rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        hintView = (TextView) rootView.findViewById(R.id.hint);
        backButton = (TextView) rootView.findViewById(R.id.back);
        okButton = (TextView) rootView.findViewById(R.id.ok);
        editText = (EditText) rootView.findViewById(R.id.edit_text);
        // Only afterTextChanged does work: it refreshes the hint overlay so the hint shows only
        // while the field is empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showHint();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // If maxLen is 10 and the text has 12 characters, a toast appears and the editor
                // stays open for correction.
                if (text.length()>maxLen) {
                    Toast.makeText(view.getContext(),
                            String.format("%s超过最大长度%d,请重新输入", title, maxLen),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The view closes before onOk runs, so the hook runs with the keyboard and
                    // view already gone.
                    close();
                    onOk(text);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        this.baseActivity = baseActivity;
        container = baseActivity.getContentView();
    }

    public void setToolBarColorResource(int color){
        mToolBar.setBackgroundResource(color);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setMaxLen(int len) {
        maxLen = len;
    }

    /**
     * This only stores the hint, which appears on the next showHint, when the view opens or the
     * text changes.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setBackTitle(String backTitle) {
        this.backTitle = backTitle;
        backButton.setText(backTitle);
    }

    public void setOkTitle(String okTitle) {
        this.okTitle = okTitle;
        okButton.setText(okTitle);
    }

    /**
     * In read-only mode the field cannot be edited, and OK is hidden with INVISIBLE so the toolbar
     * layout stays put.
     */
    public void setData(boolean isReadonly){
        editText.setEnabled(!isReadonly);
        okButton.setVisibility(isReadonly ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Setting the text fires afterTextChanged, which updates the hint overlay right away.
     */
    public void setText(String t){
        editText.setText(t);
    }

    protected void onOk(String remark){}

    /**
     * With hint "请输入" and maxLen 50, an empty field shows "请输入(最大长度50)". The overlay copies the
     * field's text size in pixels so it lines up with typed text.
     */
    private void showHint() {
        if (editText.getText().length() == 0) {
            String tip = "";
            if(maxLen != Integer.MAX_VALUE){
                tip = String.format("(最大长度%d)",maxLen);
            }
            hintView.setText(String.format("%s%s", hint, tip));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void open(){
        showHint();
        container.addView(rootView);
        Utility.openKeybord(editText);
        baseActivity.setPopView(this);
    }

    @Override
    public void close(){
        Utility.closeKeybord(editText);
        container.removeView(rootView);
        baseActivity.setPopView(null);
        // Clearing the reference makes a later open or close on this instance fail at setPopView,
        // so callers create a new instance each time.
        baseActivity = null;
    }

}
