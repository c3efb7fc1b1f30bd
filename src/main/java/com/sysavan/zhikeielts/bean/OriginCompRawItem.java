/*
 * Describes one text fragment with a start and end time, its content and an int style. The style
 * is compared against the flag constants.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

public class OriginCompRawItem implements Serializable {
    public static final int Bold = 1;
    public static final int Italic = 2;   //斜体
    /**
     * 3 equals Bold | Italic (1 | 2).
     */
    public static final int Bold_Italic = 3;   //斜体+加粗


    public float startTime;

    public float endTime;

    /**
     * Nothing here limits style to the constants above, and a value such as 0 matches none of
     * them. A bitwise test such as (style & Italic) != 0 is true for both 2 and 3.
     */
    public int style;

    public String content;
}
