// Small replacement for XListView: a ListView with one header row ("下拉刷新" / "正在刷新...",
// grown by pulling down at the top; releasing far enough calls onRefresh) and a "加载更多" footer,
// shown while pull-load is on, that calls onLoadMore when scrolled to or clicked.
package com.dalvinia.uilibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerText;
    private final TextView footerText;
    private final int triggerHeight;
    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime;
    private float lastY = -1;
    private boolean pulling;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        // Rows inside a LinearLayout so that a height of 0 really hides them.
        headerText = rowText(context);
        LinearLayout header = new LinearLayout(context);
        header.addView(headerText,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerText = rowText(context);
        footerText.setText("加载更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerText,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, triggerHeight * 3 / 4));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
        showHeaderText();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            stopLoadMore();
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        showHeaderText();
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        showHeaderText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerText.getLayoutParams().height;
                if (pullRefresh && !refreshing && atTop() && (height > 0 || dy > 0)) {
                    setHeaderHeight((int) (height + dy / 2));
                    setSelection(0);
                    pulling = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    // the list saw no move, so it must not take this as a tap
                    pulling = false;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (!refreshing && headerText.getLayoutParams().height > 0) {
                    if (headerText.getLayoutParams().height >= triggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(triggerHeight);
        showHeaderText();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoad || loading || refreshing || getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    private void showHeaderText() {
        String text = refreshing ? "正在刷新..." : "下拉刷新";
        headerText.setText(refreshTime == null ? text : text + "\n上次更新: " + refreshTime);
    }

    private static TextView rowText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        return text;
    }
}
