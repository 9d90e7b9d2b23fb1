/*
 * Draws a tab strip for a ViewPager. setTabItemTitles builds one TextView per title, and onMeasure
 * and onSizeChanged give each tab the width divided by the visible tab count. dispatchDraw paints
 * an underline at mTranslationX below the tabs. The pager's page listener drives scroll and
 * highlightTextView, which a tap on a tab reaches through the pager, or directly when no pager is
 * linked. mCurrentIndex keeps the selected tab across rebuilt titles and size changes.
 */
package com.dalvinia.mobliepm.view.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinia.mobliepm.common.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab strip for a ViewPager: one TextView per title, the current tab highlighted and underlined.
 * Tapping a tab turns the pager to that page; swiping the pager moves the underline.
 * At most visibleTabCount tabs share the width; with more titles the strip scrolls along.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = 0xFF757575;
    private static final int COLOR_TEXT_HIGHLIGHT = 0xFF212121;
    private static final int COLOR_INDICATOR = 0xFF2E7DD7;
    private static final int DEFAULT_VISIBLE_TAB_COUNT = 4;

    private int mTabVisibleCount = DEFAULT_VISIBLE_TAB_COUNT;
    /**
     * Derived from the measured width; it stays 0 until then, which makes new tabs wrap their text
     * and suppresses the underline.
     */
    private int mTabWidth;
    /**
     * Left edge of the underline in the strip's scrolled content coordinates, so it moves together
     * with the tabs.
     */
    private float mTranslationX;
    private int mLineHeight;
    private final Paint mPaint = new Paint();

    private final List<String> mTitles = new ArrayList<>();
    /**
     * Text shown after a tab's title, by tab index (the item count the screens report).
     */
    private final Map<Integer, String> mTitleExtras = new HashMap<>();

    private ViewPager mViewPager;
    private int mCurrentIndex = 0;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scroll(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            highlightTextView(position);
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLineHeight = Utility.dip2px(3);
        mPaint.setAntiAlias(true);
        mPaint.setColor(COLOR_INDICATOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * How many tabs share the strip's width.
     */
    public void setVisibleTabCount(int count) {
        // A count of 0 or less falls back to 4, which also keeps onMeasure and onSizeChanged from
        // dividing by zero.
        mTabVisibleCount = count > 0 ? count : DEFAULT_VISIBLE_TAB_COUNT;
        requestLayout();
    }

    /**
     * Replaces the tabs with one per title.
     */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        for (int i = 0; i < mTitles.size(); i++) {
            addView(createTab(i));
        }
        setItemClickEvent();
        // Reapplies the last selected index to the new tabs; extras from setTableItemTitle are
        // kept by index and show up in the rebuilt titles.
        highlightTextView(mCurrentIndex);
    }

    /**
     * Shows text after the title of tab index, e.g. the count "5" turns "我的申请" into
     * "我的申请(5)". An empty text shows the bare title again.
     */
    public void setTableItemTitle(String text, int index) {
        if (text == null || text.length() == 0) {
            mTitleExtras.remove(index);
        } else {
            mTitleExtras.put(index, text);
        }
        // The extra is stored even when no tab exists yet at that index, so a later
        // setTabItemTitles displays it.
        if (index >= 0 && index < getChildCount() && getChildAt(index) instanceof TextView) {
            ((TextView) getChildAt(index)).setText(tabText(index));
        }
    }

    /**
     * Links the strip to the pager and shows page pos.
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        if (mViewPager != null) {
            // Detaches from the previous pager so its page changes no longer move this strip.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            mViewPager.setCurrentItem(pos);
        }
        // Called directly because setCurrentItem on the page already shown reports no selection to
        // the listener.
        highlightTextView(pos);
        scroll(pos, 0);
    }

    private TextView createTab(int index) {
        TextView tv = new TextView(getContext());
        LayoutParams lp = new LayoutParams(mTabWidth > 0 ? mTabWidth : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(COLOR_TEXT_NORMAL);
        tv.setSingleLine(true);
        tv.setText(tabText(index));
        return tv;
    }

    private String tabText(int index) {
        String title = index < mTitles.size() ? mTitles.get(index) : "";
        String extra = mTitleExtras.get(index);
        return extra == null ? title : title + "(" + extra + ")";
    }

    private void setItemClickEvent() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // The pager's listener then highlights and scrolls, so the tap does
                        // neither itself.
                        mViewPager.setCurrentItem(index);
                    } else {
                        highlightTextView(index);
                        scroll(index, 0);
                    }
                }
            });
        }
    }

    private void highlightTextView(int pos) {
        mCurrentIndex = pos;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == pos ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
            }
        }
    }

    /**
     * Moves the underline to position + offset, and the strip along when not every tab fits.
     */
    private void scroll(int position, float offset) {
        // E.g. a tab width of 270px with position 2 and offset 0.5 puts the underline at 675px,
        // halfway between the third and fourth tabs.
        mTranslationX = mTabWidth * (position + offset);
        int count = getChildCount();
        // The strip scrolls only when there are more tabs than fit, from the second-last visible
        // slot until two from the end; with 4 visible of 6 tabs at 270px, position 2 and offset
        // 0.5 give x = (2 - 2 + 0.5) * 270 = 135.
        if (mTabVisibleCount > 1 && count > mTabVisibleCount
                && position >= mTabVisibleCount - 2 && position < count - 2) {
            int x = (int) ((position - (mTabVisibleCount - 2) + offset) * mTabWidth);
            scrollTo(x, 0);
        } else if (position < mTabVisibleCount - 2 || count <= mTabVisibleCount) {
            scrollTo(0, 0);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            // Widths are fixed and weights cleared before LinearLayout measures, so tabs made
            // while mTabWidth was 0 get their share too; e.g. 1080px with 4 visible gives 270px
            // each.
            mTabWidth = width / mTabVisibleCount;
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                lp.width = mTabWidth;
                lp.weight = 0;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTabWidth = w / mTabVisibleCount;
        // The underline and scroll are recomputed for the new tab width, from the pager's page or,
        // without a pager, the last highlighted tab.
        scroll(mViewPager != null ? mViewPager.getCurrentItem() : mCurrentIndex, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0 || mTabWidth <= 0) {
            return;
        }
        int height = getHeight();
        // Drawn after the children so the bar lies over the bottom of the tabs, one tab wide and
        // mLineHeight tall.
        canvas.drawRect(mTranslationX, height - mLineHeight, mTranslationX + mTabWidth, height, mPaint);
    }
}
