/*
 * Flattens the paragraphs from OriginCompParser into one list, keeping paragraph order and then
 * sentence order. Each sentence becomes one follow-read item, with its start and end times copied
 * unchanged. getInstance returns a new parser on every call, since the parser holds no state.
 */
package com.sysavan.zhikeielts.markdown;

import com.sysavan.zhikeielts.bean.OriginCompParagraphItem;
import com.sysavan.zhikeielts.bean.OriginCompRawItem;
import com.sysavan.zhikeielts.bean.SpeakFollowItem;
import com.sysavan.zhikeielts.utils.OriginCompParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 把跟读材料拆成逐句的跟读条目。材料与听力原文同一格式
 * ({{paragraph}}{{time}}开始/结束秒数{{end}}{{raw}}句子{{end}}...{{end}})，由OriginCompParser解析；
 * 这里按顺序取出每一句，去掉显示用的HTML标记，时间为毫秒。
 */
public class ExtraInfoMarkDownParser {

    public static ExtraInfoMarkDownParser getInstance() {
        return new ExtraInfoMarkDownParser();
    }

    public List<SpeakFollowItem> parse(String text) {
        // A fresh list is built on every call, so the caller may modify it.
        List<SpeakFollowItem> items = new ArrayList<SpeakFollowItem>();
        List<OriginCompParagraphItem> paragraphs = OriginCompParser.getInstance().parse(text);
        for (OriginCompParagraphItem paragraph : paragraphs) {
            for (OriginCompRawItem raw : paragraph.rawItems) {
                // <br> is replaced by a space before the tags are stripped, so words on either
                // side of a line break do not run together.
                SpeakFollowItem item = new SpeakFollowItem();
                // 例如"<big>1</big> Hello<br>"变为"1 Hello"
                item.content = raw.content.replaceAll("<br>", " ").replaceAll("<[^>]+>", "").trim();
                item.startTime = raw.startTime;
                item.endTime = raw.endTime;
                items.add(item);
            }
        }
        return items;
    }
}
