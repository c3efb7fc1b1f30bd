/*
 * An ImageView whose width fills the width spec's size and whose height follows the drawable's
 * aspect ratio. Small images are enlarged, and the height spec is ignored.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度撑满可用宽度、高度按图片宽高比计算的ImageView(小图也会放大到整行宽)。
 */
public class FitImageViewMatch extends ImageView {

    public FitImageViewMatch(Context context) {
        super(context);
    }

    public FitImageViewMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageViewMatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 例：200x100的图在宽360的区域里显示为360x180
        int height = (int) ((long) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
