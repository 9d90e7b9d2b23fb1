/*
 * Draws the image through a clip path rebuilt on every draw from the view's current size: an oval
 * filling the bounds while the corner radius is negative, otherwise a rounded rectangle with that
 * radius. The border is stroked along the same path after the canvas is restored, so it lies over
 * the image edge and is not clipped away. Each setter only stores the value and invalidates, so
 * the next onDraw picks it up.
 */
package com.dalvinia.mobliepm.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (avatars), or to a rounded rectangle once a corner radius is
 * set (photos), with an optional thin border.
 */
public class RoundedImageView extends ImageView {
    /**
     * Negative means circle, so a fresh view stays circular until setCornerRadius gives 0 or more;
     * a radius of 0 gives square corners.
     */
    private float cornerRadius = -1;
    /**
     * 0 means no border, which also covers a fully transparent colour, since its value is 0 too.
     */
    private int borderColor = 0;
    /**
     * Reused by every draw and reset before it is rebuilt.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (cornerRadius < 0) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save and restore keep the clip to the image alone, so the half of the stroke lying
        // outside the path still shows.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderColor != 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            // One dp wide: density is pixels per dp, so a 480 dpi screen (density 3.0) gets a 3 px
            // stroke.
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            borderPaint.setColor(borderColor);
            canvas.drawPath(clip, borderPaint);
        }
    }
}
