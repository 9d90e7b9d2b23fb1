/*
 * Draws a two-row work-hours progress bar. The setters store the total, planned and used hours and
 * the overtime flag; nothing is drawn until setIsBegin(true). The setters do not request a redraw,
 * so new values appear on the next draw pass. onDraw scales a filled bar along the lower half and
 * finishes it with an arrow shape. A dashed marker and a caption go in the upper half, and a white
 * summary line goes inside the bar.
 */
package com.dalvinia.mobliepm.view.contract;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvinia.mobliepm.common.Utility;

public class CustomView extends View {
    // 默认箭头的宽度
    private static final int DEFAULT_WIDTH = (int) (Utility.getDisplayMetrics().density * 15);
    /**
     * Defaults of 1 keep the divisions in onDraw finite until real values are set.
     */
    private float mTotalWorkTime = 1;//总工时
    private float mPlanWorkTime = 1;//计划工时
    private float mUsedWorkTime = 1;//已用
    private boolean isOverTime = false;
    private boolean isBegin = false;
    private Paint mPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    private int usedColor = Color.parseColor("#2e80ca");//蓝色#2e80ca
    private int overUsedColor = Color.parseColor("#F98E2b");//橙色#F98E2b

    private int unUsedColor = Color.parseColor("#93c3ee");//淡蓝色


    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The top half holds the marker and its caption; the bottom half holds the bar, arrow and
        // summary.
        if (isBegin) {
            // 半高
            int height = getMeasuredHeight() / 2;
            int width = getMeasuredWidth();

            // 绘制进度条
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            mPaint.setShadowLayer(3, 2, 2, Color.BLACK);
            mPaint.setDither(true);

            // Bar length is width scaled by planned hours when over time, otherwise by used hours:
            // width 300, total 10, used 4 gives 120 px.
            float barLen = width / mTotalWorkTime * (isOverTime ? mPlanWorkTime: mUsedWorkTime);
            RectF rect = new RectF();
            rect.set(0.0f, height, barLen, getMeasuredHeight());
            mPaint.setColor(usedColor);
            canvas.drawRect(rect, mPaint);

            mPaint.setColor(isOverTime ? overUsedColor : unUsedColor);

            //绘制箭头
            Path path = new Path();
            path.moveTo(barLen, height);
            path.lineTo(width - DEFAULT_WIDTH, height);
            // The arrow tip sits in the middle of the lower half: with measured height 40, height
            // is 20 and the tip is at y = 30.
            path.lineTo(width, getMeasuredHeight() - height / 2);
            path.lineTo(width - DEFAULT_WIDTH, getMeasuredHeight());
            path.lineTo(barLen, getMeasuredHeight());
            path.close();
            canvas.drawPath(path, mPaint);

            // 绘制虚线
            Paint mPaint = new Paint();
            PathEffect effects = new DashPathEffect(new float[]{5, 7, 5, 7}, 0);
            mPaint.setPathEffect(effects);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(isOverTime ? overUsedColor : unUsedColor);
            mPaint.setStrokeWidth(Utility.getDisplayMetrics().density * 3);
            Path pathLine = new Path();
            float startX;
            if (isOverTime) {
                // When over time, the marker sits at the bar's end, unless that end is within one
                // arrow width of the right edge; then it moves to x = DEFAULT_WIDTH.
                startX = (barLen + DEFAULT_WIDTH) > width ? DEFAULT_WIDTH : barLen;
            } else {
                startX = width - DEFAULT_WIDTH;
            }
            pathLine.moveTo(startX, 0);
            pathLine.lineTo(startX, height);
            pathLine.close();
            canvas.drawPath(pathLine, mPaint);

            // 绘制步骤一上面的文字
            mTextPaint.setColor(isOverTime ? overUsedColor : unUsedColor);
            mTextPaint.setTextSize(Utility.sp2px(10));
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The baseline is placed so the text is centered vertically in the top half, using the
            // font's ascent and descent.
            int baseHeight = (int) Math.abs(height / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
            float leftMargin = Utility.getDisplayMetrics().density * 5;
            String text = isOverTime ? "超时" + Math.round(mTotalWorkTime - mPlanWorkTime) + "工时" : "计划工时" + Math.round(mPlanWorkTime) + "工时";
            float textWidth = mTextPaint.measureText(text);
            float startDrawX = startX + leftMargin;
            // When the caption and both margins do not fit to the right of the marker, the caption
            // goes to its left instead.
            if (2 * leftMargin + textWidth > width - startX) {
                startDrawX = startX - textWidth - 2 * leftMargin;
            }

            canvas.drawText(text,
                    startDrawX,
                    baseHeight, //垂直居中
                    mTextPaint);

            // 绘制步骤一下面的文字
            mTextPaint.setTextSize(Utility.sp2px(16));
            mTextPaint.setColor(Color.WHITE);
            // Under time, the percentage is used over planned hours: 3 used of 4 planned shows
            // "已用3工时75%".
            String progressStr = isOverTime ? "计划" + Math.round(mPlanWorkTime) + "工时 (100)%"
                    : "已用" + Math.round(mUsedWorkTime) + "工时" + Math.round(Math.round(mUsedWorkTime / mPlanWorkTime * 100)) + "%";
            canvas.drawText(progressStr,
                    leftMargin,
                    baseHeight + height,
                    mTextPaint);

        }
    }

    /**
     * Each setter only stores its value; the view is repainted only when something else triggers a
     * redraw.
     */
    public void setTotalWorkTime(float mTotalWorkTime) {
        this.mTotalWorkTime = mTotalWorkTime;
    }

    public void setPlanWorkTime(float mPlanWorkTime) {
        this.mPlanWorkTime = mPlanWorkTime;
    }

    public void setUsedWorkTime(float mUsedWorkTime) {
        this.mUsedWorkTime = mUsedWorkTime;
    }

    public void setIsOverTime(boolean isOverTime) {
        this.isOverTime = isOverTime;
    }

    public void setIsBegin(boolean isBegin) {
        this.isBegin = isBegin;
    }
}
