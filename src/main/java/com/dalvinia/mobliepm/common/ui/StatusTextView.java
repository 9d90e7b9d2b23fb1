/*
 * Draws a text view whose text and rounded outline share one color. Every constructor and setter
 * rebuilds the background through updateUi, so a change to the color, border width or radius takes
 * effect at once.
 */
package com.dalvinia.mobliepm.common.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.TextView;

public class StatusTextView extends TextView {

    private int color = 0xffffa500;
    private int width = 2;
    private int radius = 9;
    public StatusTextView(Context context) {
        super(context);
        updateUi();
    }

    public StatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateUi();
    }

    public StatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateUi();
    }

    private void updateUi(){
        setTextColor(color);
        // RoundRectShape takes eight radii, an x and y pair for each corner, so all four corners
        // here use the same radius.
        float[] outerR = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        RectF inset = new RectF(0, 0, 0, 0);
        float[] innerRadii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};

        RoundRectShape shape = new RoundRectShape(outerR,inset, innerRadii);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        // The stroke width is in pixels, and a STROKE paint draws only the outline, leaving the
        // inside transparent.
        drawable.getPaint().setStrokeWidth(width);
        setBackground(drawable);
    }

    public void setColor(int color){
        this.color = color;
        updateUi();
    }

    /**
     * This does not call super, so it sets the border stroke width, not the view's width.
     */
    @Override
    public void setWidth(int width) {
        this.width = width;
        updateUi();
    }

    public void setRadius(int radius){
        this.radius = radius;
        updateUi();
    }
}
