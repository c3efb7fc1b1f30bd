/*
 * Plays a GIF resource in a loop with the framework Movie class, scaled to fit and centred in the
 * measured size. The constructor decodes the resource once, and onMeasure sets the scale and
 * offsets. onDraw chooses the frame from elapsed time and schedules the next frame while the view
 * is visible.
 */
package com.sysavan.zhikeielts.view.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhikeielts.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 循环播放一张GIF(布局属性gmv_gif指定的raw/drawable资源)，可见时逐帧刷新；没有指定GIF时不绘制任何内容。
 */
public class GifMovieView extends View {

    private Movie mMovie;
    /**
     * 本轮播放开始的时间点
     */
    private long mMovieStart;
    /**
     * Scale and left/top offsets are set in onMeasure. The offsets are in unscaled movie pixels
     * because onDraw scales the canvas before drawing.
     */
    private float mScale = 1f;
    private float mLeft;
    private float mTop;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie只能在软件层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GifMovieView, defStyle, 0);
        int gifId = ta.getResourceId(R.styleable.GifMovieView_gmv_gif, 0);
        ta.recycle();
        if (gifId != 0) {
            try (InputStream is = getResources().openRawResource(gifId)) {
                // If nothing is decoded, mMovie stays null; onMeasure and onDraw both check for
                // that and behave like an empty View.
                mMovie = Movie.decodeStream(is);
            } catch (IOException ignored) {
                // 关闭资源流失败不影响已解码的GIF
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int movieWidth = mMovie.width();
        int movieHeight = mMovie.height();
        // resolveSize keeps the GIF's own size under AT_MOST when it fits and under UNSPECIFIED,
        // while an EXACTLY spec forces the given size.
        int width = resolveSize(movieWidth, widthMeasureSpec);
        int height = resolveSize(movieHeight, heightMeasureSpec);
        // 等比缩放到可用区域内并居中
        mScale = Math.min((float) width / movieWidth, (float) height / movieHeight);
        // For example, a 100x50 GIF in a 300x300 view gives scale min(3, 6) = 3, mLeft 0 and mTop
        // (300 - 150) / 2 / 3 = 25, which the canvas scale turns into 75 screen pixels.
        mLeft = (width - movieWidth * mScale) / 2f / mScale;
        mTop = (height - movieHeight * mScale) / 2f / mScale;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A start time of 0 means not started yet, so the first onDraw anchors the loop clock.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // duration为0的GIF只显示第一帧
        int time = duration > 0 ? (int) ((now - mMovieStart) % duration) : 0;
        mMovie.setTime(time);
        canvas.save();
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, mLeft, mTop);
        canvas.restore();
        if (getVisibility() == View.VISIBLE) {
            // Redraws on every animation frame while visible; once hidden, the loop pauses until
            // something else invalidates the view.
            postInvalidateOnAnimation();
        }
    }
}
