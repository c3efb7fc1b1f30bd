/*
 * Describes one paragraph by its float start and end times and the list of raw items within it.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

public class OriginCompParagraphItem implements Serializable {
    public float startTime;

    public float endTime;

    public List<OriginCompRawItem> rawItems;
}
