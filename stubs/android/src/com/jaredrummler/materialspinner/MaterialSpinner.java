// Small replacement for MaterialSpinner (as modified for this app): a TextView with a down arrow
// that opens a dropdown (PopupWindow with a ListView) of its adapter's rows. A choice sets the
// selected index and text and calls the item-selected listener; with a multi-item listener the
// dropdown stays open and the adapter keeps the choices in getMultiMapping().
package com.jaredrummler.materialspinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;

public class MaterialSpinner extends TextView {

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position, long id, Object item);
    }

    public interface OnMultiItemSelectedListener {
        /**
         * @param selectedIndexItems the Map.Entry&lt;Integer, String&gt; items of getMultiMapping()
         */
        void onItemsSelected(Object[] selectedIndexItems);
    }

    private final HashMap<Integer, String> multiMapping = new HashMap<>();
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private MaterialSpinnerBaseAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnMultiItemSelectedListener onMultiItemSelectedListener;
    private PopupWindow popup;
    private String dropdownTitle;
    private int dropdownWidth;
    private int dropdownMaxHeight;
    private int selectedIndex = -1;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowPaint.setColor(Color.GRAY);
        int pad = dp(8);
        setPadding(getPaddingLeft() == 0 ? pad : getPaddingLeft(), getPaddingTop(), getPaddingRight() + dp(20), getPaddingBottom());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
    }

    public void setAdapter(MaterialSpinnerBaseAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = -1;
    }

    public MaterialSpinnerBaseAdapter getAdapter() {
        return adapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public HashMap<Integer, String> getMultiMapping() {
        return multiMapping;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnMultiItemSelectedListener(OnMultiItemSelectedListener listener) {
        this.onMultiItemSelectedListener = listener;
    }

    public void setArrowColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }

    public void setDropdownTitle(String title) {
        this.dropdownTitle = title;
    }

    public void setDropdownWidth(int width) {
        this.dropdownWidth = width;
    }

    public void setDropdownMaxHeight(int height) {
        this.dropdownMaxHeight = height;
    }

    public void expand() {
        if (adapter == null || (popup != null && popup.isShowing())) {
            return;
        }
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (dropdownTitle != null) {
            TextView title = new TextView(context);
            title.setText(dropdownTitle);
            title.setTextColor(Color.DKGRAY);
            title.setPadding(dp(12), dp(10), dp(12), dp(10));
            content.addView(title);
        }
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position, id);
            }
        });
        content.addView(list,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int width = dropdownWidth > 0 ? dropdownWidth : getWidth();
        int maxHeight = dropdownMaxHeight > 0 ? dropdownMaxHeight : getResources().getDisplayMetrics().heightPixels / 2;
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        popup = new PopupWindow(content, width, Math.min(content.getMeasuredHeight(), maxHeight), true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(this);
    }

    private void collapse() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private void choose(int position, long id) {
        selectedIndex = position;
        adapter.notifyItemSelected(position);
        if (onMultiItemSelectedListener != null) {
            onMultiItemSelectedListener.onItemsSelected(multiMapping.entrySet().toArray());
            return;
        }
        Object item = adapter.get(position);
        setText(String.valueOf(item));
        collapse();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, position, id, item);
        }
    }

    /**
     * The arrow is a fixed triangle drawn here, whereas upstream MaterialSpinner uses an arrow
     * drawable that it rotates as the dropdown opens and closes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = dp(5);
        float cx = getWidth() - dp(12);
        float cy = getHeight() / 2f;
        arrow.reset();
        arrow.moveTo(cx - size, cy - size / 2);
        arrow.lineTo(cx + size, cy - size / 2);
        arrow.lineTo(cx, cy + size / 2);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
