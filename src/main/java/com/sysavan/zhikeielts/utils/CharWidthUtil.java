/*
 * Estimates how many characters fit on one screen-wide line by measuring the letter "a" at 14 px
 * and dividing the screen width by that width.
 */
package com.sysavan.zhikeielts.utils;

import android.graphics.Paint;
import android.graphics.Rect;

public class CharWidthUtil {
    public static int getSingleLineCharLength() {
        String demoText = "a";
        Rect bounds = new Rect();
        Paint demoPaint = new Paint();
        demoPaint.setTextSize(14f);
        demoPaint.getTextBounds(demoText, 0, demoText.length(), bounds);
        // One pixel is subtracted from the measured width; for example, a 1080 px screen and a 7
        // px "a" give 1080 / 6 = 180.
        int mSingleCharWidth = bounds.width() - 1;
        int mSingleCharCount = ScreenUtil.getScreenWidth(ContextUtil.getInstance()) / mSingleCharWidth;
        return mSingleCharCount;
    }
}
