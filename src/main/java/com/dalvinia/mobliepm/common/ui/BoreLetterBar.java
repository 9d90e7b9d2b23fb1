/*
 * Draws each item centred in an equal slice of the padded height, in bold and a highlight colour
 * when its index is selected. Touches map the finger's y to a slice through indexAt, and select
 * changes the selection and tells the listener only when the index changes. Lifting or cancelling
 * clears the selection and the touched background and sends null. selected is shared by drawing
 * and touch handling; setItems resets it.
 */
package com.dalvinia.mobliepm.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvinia.mobliepm.common.Utility;

/**
 * A vertical bar of letters, evenly spaced over its height. While a finger is on it, the listener
 * hears each letter the finger comes to; when the finger lifts it hears null.
 */
public class BoreLetterBar extends View {

    private static final int COLOR_TEXT = 0xFF757575;
    private static final int COLOR_TEXT_SELECTED = 0xFF2E7DD7;
    private static final int COLOR_BACKGROUND_TOUCHED = 0x33000000;

    public interface OnLetterChangedListener {
        /**
         * @param letter the letter under the finger, or null when the touch ends
         */
        void onLetterSelected(String letter);
    }

    private String[] items = new String[0];
    private int selected = -1;
    private boolean touching = false;
    private OnLetterChangedListener onLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;

    public BoreLetterBar(Context context) {
        this(context, null);
    }

    public BoreLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoreLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Caps the letter size at 12sp; onDraw shrinks it further when the slices are small.
        maxTextSize = Utility.sp2px(12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(String[] items) {
        this.items = items != null ? items : new String[0];
        // Reset because the old index may lie past the end of the new array.
        selected = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(COLOR_BACKGROUND_TOUCHED);
        }
        int count = items.length;
        if (count == 0) {
            return;
        }
        int top = getPaddingTop();
        int height = getHeight() - top - getPaddingBottom();
        // For example, 520 px of padded height and 26 items give 20 px slices and a text size of
        // min(12sp, 16 px).
        float itemHeight = (float) height / count;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so this offset puts the middle of the glyph
        // box at the middle of the slice.
        float baselineOffset = (itemHeight - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < count; i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? COLOR_TEXT_SELECTED : COLOR_TEXT);
            paint.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // A null entry is drawn as nothing, but it keeps its slice.
            String letter = items[i] != null ? items[i] : "";
            canvas.drawText(letter, x, top + itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the finger moves
                    // along the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                select(indexAt(event.getY()));
                // Redraws to show the touched background, even when select did not change the
                // index.
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                select(indexAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // The listener hears null even when the touch never selected a letter.
                selected = -1;
                invalidate();
                if (onLetterChangedListener != null) {
                    onLetterChangedListener.onLetterSelected(null);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int indexAt(float y) {
        int count = items.length;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (count == 0 || height <= 0) {
            return -1;
        }
        // With no top padding, a height of 520 and 26 items, y = 130 gives 6.5, which becomes
        // index 6. A y above or below the bar is clamped to the first or last item.
        int index = (int) ((y - getPaddingTop()) / height * count);
        return Math.max(0, Math.min(count - 1, index));
    }

    private void select(int index) {
        // Ignores -1, which indexAt returns when there are no items or no height, and does not
        // repeat the current index, so each letter is reported once each time the finger reaches
        // it.
        if (index < 0 || index == selected) {
            return;
        }
        selected = index;
        invalidate();
        if (onLetterChangedListener != null) {
            onLetterChangedListener.onLetterSelected(items[index]);
        }
    }
}
