/*
 * Shows a full-screen pick list over the activity's content view, with a toolbar holding back and
 * OK buttons above a SelectListView. open reloads the list, adds the view to the container and
 * registers itself as the activity's pop view, and close reverses both steps. Subclasses override
 * onItemSelect, which is called after every selection change, and onOk, which receives the
 * selected items once the view has closed.
 */
package com.dalvinia.mobliepm.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import org.json.JSONArray;

public class SelectView implements BaseActivity.PopView{
    private String title = "请选择";
    private String backTitle = "返回";
    private String okTitle = "完成";

    private View rootView, mToolBar;
    private TextView titleView;
    private Button backButton;
    private Button okButton;
    public SelectListView listView;

    private final BaseActivity baseActivity;
    private ViewGroup container;

    public SelectView(final BaseActivity baseActivity) {
        LayoutInflater inflater = baseActivity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.view_select, null);

        mToolBar = rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (Button) rootView.findViewById(R.id.back);
        okButton = (Button) rootView.findViewById(R.id.ok);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The view closes before onOk runs, and the list is not cleared, so onOk still reads the
        // current selection.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                onOk(listView.getSelListJson());
            }
        });

        RelativeLayout listContainer = (RelativeLayout) rootView.findViewById(R.id.list_select);

        // This anonymous subclass widens setSelected to public and forwards each change.
        // Deselections and changes made by setSelectedData also reach onItemSelect.
        listView = new SelectListView(inflater, listContainer, false) {
            @Override
            public void setSelected(Object obj, boolean isSelect) {
                super.setSelected(obj, isSelect);
                onItemSelect(obj, isSelect);
            }
        };

        this.baseActivity = baseActivity;
        // The container is captured once at construction, and both open and close use that same
        // view group.
        container = baseActivity.getContentView();
    }

    public void setToolBarColorResource(int color){
        mToolBar.setBackgroundResource(color);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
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
     * The list ignores taps in read-only mode, and the OK button is hidden with INVISIBLE so the
     * toolbar layout does not shift.
     */
    public void setIsReadonly(boolean isReadonly){
        listView.setIsReadonly(isReadonly);
        okButton.setVisibility(isReadonly ? View.INVISIBLE : View.VISIBLE);
    }

    protected void onItemSelect(Object obj, boolean isSelect){}

    protected void onOk(JSONArray selList){}

    @Override
    public void open(){
        // Reloading before the view is attached makes the list show the current items and
        // selection as it appears.
        listView.reload();
        container.addView(rootView);
        baseActivity.setPopView(this);
    }

    @Override
    public void close(){
        container.removeView(rootView);
        baseActivity.setPopView(null);
    }

}
