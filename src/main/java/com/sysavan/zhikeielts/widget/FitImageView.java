/*
 * An ImageView that sizes itself from its drawable's aspect ratio. Width is capped at the width
 * spec's size and the image is never enlarged; the height spec is ignored.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比决定自身高度的ImageView：图片比可用宽度窄时按原尺寸显示，
 * 比可用宽度宽时缩小到可用宽度，高度按比例变化(不放大图片)。
 */
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // With no drawable, or one without an intrinsic size such as a ColorDrawable, it
            // measures like a plain ImageView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // An EXACTLY spec is also treated as a maximum, so a narrow image stays narrower than a
        // match_parent width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unspecified width sets no limit, so the image keeps its own width.
            maxWidth = imageWidth;
        }
        int width = Math.min(imageWidth, maxWidth);
        // 例：1000x500的图在宽360的区域里显示为360x180
        int height = (int) ((long) width * imageHeight / imageWidth);
        setMeasuredDimension(width, height);
    }
}
