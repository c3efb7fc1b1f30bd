/*
 * Draws a bitmap in a custom View together with an outline whose shape depends on a progress
 * fraction. The constructor reads the image, radius, border size, border colour and padding from
 * the CircleImageWrapper styleable, and onMeasure derives the size and centre. onDraw branches on
 * mProgress. At zero it draws the bitmap at natural size, a rounded-rectangle outline and a filled
 * quarter wedge; otherwise it draws the bitmap scaled inside a border ring, plus a progress arc.
 * setProgress and setImageRes change this state and request a redraw.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhikeielts.R;

public class RoundRectWrapper extends View {

    /**
     * 用于绘制
     */
    private Paint mPaint;
    /**
     * 圆心x坐标
     */
    private int mCenterX;
    /**
     * 圆心y坐标
     */
    private int mCenterY;
    /**
     * 实心圆的颜色
     */
    private int mFillColor;
    /**
     * 实型圆的半径
     */
    private float mImageRadius;
    /**
     * 圆弧的外切矩形
     */
    private RectF mProgressRectF;
    /**
     * 控件的宽度
     */
    private int mWidth;
    /**
     * 空间的高度
     */
    private int mHeight;
    /**
     * 圆环颗的粗细
     */
    private float mBorderSize;
    /**
     * 圆环颗的颜色
     */
    private int mBorderColor;
    /**
     * 圆环离实心圆的距离
     */
    private float mBorderPadding;
    /**
     * 实心圆的图片
     */
    private Bitmap mImage;
    /**
     * 目标图片的绘制区域
     */
    private Rect rect;
    /**
     * 圆环所占的比例
     */
    private float mProgress;

    public RoundRectWrapper(Context context) {
        this(context, null);
    }

    public RoundRectWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The border colour falls back to color_00b5e9 when its attribute is absent. The fill colour
     * is always color_ff9600 and cannot be set from XML. Missing dimensions default to 0.
     */
    public RoundRectWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleImageWrapper, defStyle, 0);
        int edittextcolor = context.getResources().getColor(R.color.color_00b5e9);
        mImage = BitmapFactory
                .decodeResource(getResources(), mTypedArray.getResourceId(R.styleable.CircleImageWrapper_ciw_image, 0));
        mImageRadius = mTypedArray.getDimension(R.styleable.CircleImageWrapper_ciw_imageRadius, 0);
        mBorderColor = mTypedArray.getColor(R.styleable.CircleImageWrapper_ciw_borderColor, edittextcolor);
        mFillColor = context.getResources().getColor(R.color.color_ff9600);
        mBorderSize = mTypedArray.getDimension(R.styleable.CircleImageWrapper_ciw_borderSize, 0f);
        mBorderPadding = mTypedArray.getDimension(R.styleable.CircleImageWrapper_ciw_borderPadding, 0);
        mTypedArray.recycle();
        rect = new Rect();
        mPaint = new Paint();
    }

    /**
     * Takes the spec sizes whatever the mode, so wrap_content uses all the space the parent
     * offers. Integer division drops half a pixel from odd sizes, for example 101 → centre 50.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 设置圆环的进度
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Any non-zero value selects the ring branch in onDraw. postInvalidate allows this call
        // from a non-UI thread.
        mProgress = progress;
        postInvalidate();
    }

    /**
     * 设置显示图片
     *
     * @param resid
     */
    public void setImageRes(int resid) {
        // Resetting progress to 0 makes the next draw use the plain-image branch.
        mProgress = 0;
        mImage = BitmapFactory.decodeResource(getResources(), resid);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is reset to stroke style and border colour on every draw, because the zero
        // branch leaves it in fill style with the fill colour.
        mPaint.setStrokeWidth(mBorderSize);
        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true); // 必须设置，否则渲染效果差。
        if (mProgress == 0) { // 进图比例为0，直接画出圆形图片
            // The bitmap is drawn at natural size with its top-left corner at the centre minus the
            // radius, so it is centred only when each side equals 2 × mImageRadius.
            canvas.drawBitmap(mImage, mCenterX - mImageRadius, mCenterY
                    - mImageRadius, mPaint);
            RectF roundRechf = new RectF(0, 0, mWidth, mHeight);

            // The outline traces the view bounds with a corner radius of 20 on both axes, drawn
            // with the stroke paint set above.
            canvas.drawRoundRect(roundRechf, 20, 20, mPaint);

            canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);

            // Despite its name, radius holds the view's diagonal and serves as the side of the
            // oval's bounding square. A 300×400 view gives 500, which is an oval centred at
            // (250,250).
            float radius = (float) Math.sqrt(mWidth * mWidth + mHeight * mHeight);
            int sweepAngle = 90;  //扫描的角度

            // Starting at -90 (twelve o'clock) and sweeping 90 degrees clockwise with useCenter
            // true fills a quarter wedge from the top of the oval to its rightmost point.
            canvas.drawArc(new RectF(0, 0, radius, radius), -90, sweepAngle, true, mPaint);

        } else {
            // The image is inset from the circle on each side by the border size plus the padding.
            // Example: centre (100,100), radius 50, border 4 and padding 2 give the square 56..144
            // on both axes. The int casts truncate.
            rect.left = (int) (mCenterX - mImageRadius + mBorderSize + mBorderPadding);
            rect.right = (int) (mCenterX + mImageRadius - mBorderPadding - mBorderSize);
            rect.top = (int) (mCenterY - mImageRadius + mBorderSize + mBorderPadding);
            rect.bottom = (int) (mCenterY + mImageRadius - mBorderPadding - mBorderSize);
            canvas.drawBitmap(mImage, null, rect, mPaint);

            mProgressRectF = new RectF(mCenterX - mImageRadius, mCenterY
                    - mImageRadius, mCenterX + mImageRadius, mCenterY
                    + mImageRadius);
            // Progress is a fraction of a full turn: 0.25 sweeps 90 degrees clockwise from the
            // top, and 1 closes the ring. The arc uses the stroke paint set at the start of
            // onDraw.
            float angle = mProgress * 360;
            canvas.drawArc(mProgressRectF, -90, angle, false, mPaint);
        }
    }
}
