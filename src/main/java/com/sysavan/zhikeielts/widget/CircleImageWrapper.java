/*
 * A view that draws a bitmap scaled into a square around its centre. When progress is above zero,
 * it shrinks that square and draws a clockwise arc around it starting from the top. Colour, border
 * width, padding, image and radius come from ciw_ attributes, and onSizeChanged sets the centre.
 * setProgress and setImageRes change state and call postInvalidate, which may be used from any
 * thread.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhikeielts.R;

/**
 * 圆形图片按钮，外面可以套一圈进度环：进度为0时只画图片；
 * 进度大于0时图片内缩，外圈画出对应比例的圆弧(例如下载进度)。
 */
public class CircleImageWrapper extends View {

    private Paint mPaint;
    /**
     * 圆心
     */
    private int mCenterX;
    private int mCenterY;
    /**
     * 图片所在圆的半径，布局里不指定时取控件短边的一半
     */
    private float mImageRadius;
    /**
     * 圆环的粗细、颜色，以及圆环与图片之间的距离
     */
    private float mBorderSize;
    private int mBorderColor;
    private float mBorderPadding;
    private Bitmap mImage;
    private Rect mImageRect = new Rect();
    private RectF mProgressRectF = new RectF();
    /**
     * 圆环所占的比例，0到1
     */
    private float mProgress;

    public CircleImageWrapper(Context context) {
        this(context, null);
    }

    public CircleImageWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleImageWrapper, defStyle, 0);
        // Border size and padding default to 0; a ring drawn with stroke width 0 is a hairline.
        mBorderColor = ta.getColor(R.styleable.CircleImageWrapper_ciw_borderColor, Color.parseColor("#00B5E9"));
        mBorderSize = ta.getDimension(R.styleable.CircleImageWrapper_ciw_borderSize, 0f);
        mBorderPadding = ta.getDimension(R.styleable.CircleImageWrapper_ciw_borderPadding, 0f);
        int imageRes = ta.getResourceId(R.styleable.CircleImageWrapper_ciw_image, 0);
        mImageRadius = ta.getDimension(R.styleable.CircleImageWrapper_ciw_imageRadius, 0f);
        ta.recycle();
        if (imageRes != 0) {
            // Decoded at the resource's full size; onDraw scales it into the target square each
            // time.
            mImage = BitmapFactory.decodeResource(getResources(), imageRes);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
    }

    /**
     * 设置圆环的进度，0到1，例如0.25画出90度的弧
     */
    public void setProgress(float progress) {
        // Not clamped: a value of 1 or more draws the full ring, and 0 or less hides the ring and
        // removes the image inset.
        mProgress = progress;
        postInvalidate();
    }

    /**
     * 换图片，同时清掉进度环
     */
    public void setImageRes(int resId) {
        mProgress = 0;
        mImage = BitmapFactory.decodeResource(getResources(), resId);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius falls back to half the shorter side on every draw, for example 40 for a
        // 120x80 view.
        float radius = mImageRadius > 0 ? mImageRadius : Math.min(getWidth(), getHeight()) / 2f;
        // 有进度时图片让出圆环和间距的位置
        float inset = mProgress > 0 ? mBorderSize + mBorderPadding : 0;
        if (mImage != null) {
            // For example, centre (60,40), radius 40, border 4 and padding 2 with progress shown
            // give an inset of 6 and the rect (26,6)-(94,74).
            mImageRect.set((int) (mCenterX - radius + inset), (int) (mCenterY - radius + inset),
                    (int) (mCenterX + radius - inset), (int) (mCenterY + radius - inset));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(mImage, null, mImageRect, mPaint);
        }
        if (mProgress > 0) {
            float half = mBorderSize / 2f;
            // Insetting by half the stroke puts the ring's outer edge exactly on the radius.
            mProgressRectF.set(mCenterX - radius + half, mCenterY - radius + half,
                    mCenterX + radius - half, mCenterY + radius - half);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderSize);
            mPaint.setColor(mBorderColor);
            // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.5 draws the right
            // half.
            canvas.drawArc(mProgressRectF, -90, mProgress * 360, false, mPaint);
        }
    }
}
