/*
 * An indeterminate spinner. onSizeChanged fits square circle bounds inside the padding. onDraw
 * draws a grey full rim and, while spinning, a 90-degree arc whose angle advances with elapsed
 * time. Each spinning frame schedules the next one, so the animation runs from spin until
 * stopSpinning.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈的加载指示：一圈浅色底环，上面一段弧在spin()后持续旋转，stopSpinning()后停止并隐藏弧。
 */
public class MProgressWheel extends View {

    /**
     * 旋转速度：每秒转过的角度
     */
    private static final float DEGREES_PER_SECOND = 270f;
    /**
     * 旋转弧的角度
     */
    private static final float BAR_LENGTH = 90f;

    private Paint mRimPaint;
    private Paint mBarPaint;
    private RectF mCircleBounds = new RectF();

    private boolean isSpinning = false;
    private float mAngle = 0f;
    /**
     * Time of the last angle update; spin resets it so time spent stopped does not make the arc
     * jump.
     */
    private long mLastTime;

    public MProgressWheel(Context context) {
        this(context, null);
    }

    public MProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(3 * density);
        mRimPaint.setColor(Color.parseColor("#DDDDDD"));
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(3 * density);
        mBarPaint.setColor(Color.parseColor("#00B5E9"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = mBarPaint.getStrokeWidth();
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2f;
        // The bounds are inset by one stroke width on each side. For example, 100x60 with no
        // padding and a 3 px stroke gives diameter 60, left 20 and bounds (23,3)-(77,57).
        mCircleBounds.set(left + stroke, top + stroke, left + diameter - stroke, top + diameter - stroke);
    }

    /**
     * 开始转圈
     */
    public void spin() {
        mLastTime = SystemClock.uptimeMillis();
        isSpinning = true;
        invalidate();
    }

    /**
     * 停止转圈
     */
    public void stopSpinning() {
        isSpinning = false;
        // Resetting the angle makes the next spin start from the top.
        mAngle = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A start of 360 is the same as 0, and a 360 sweep draws the whole rim.
        canvas.drawArc(mCircleBounds, 360, 360, false, mRimPaint);
        if (isSpinning) {
            long now = SystemClock.uptimeMillis();
            // For example, 100 ms since the last frame adds 27 degrees; the modulo keeps the angle
            // in 0 to 360.
            mAngle = (mAngle + (now - mLastTime) * DEGREES_PER_SECOND / 1000f) % 360f;
            mLastTime = now;
            // Subtracting 90 moves angle 0 to the top of the circle.
            canvas.drawArc(mCircleBounds, mAngle - 90, BAR_LENGTH, false, mBarPaint);
            postInvalidateOnAnimation();
        }
    }
}
