/*
 * Adapter that hands question markup to the webview package's MarkdownProcessor and returns its
 * HTML unchanged.
 */
package com.sysavan.zhikeielts.markdown;

import com.sysavan.zhikeielts.webview.MarkdownProcessor;

/**
 * 把题目里的简单标记转成给Html.fromHtml显示的HTML。
 * 与webview.MarkdownProcessor是同一套规则，这里直接交给它处理。
 */
public class MDProcessor {

    /**
     * Each call makes a new stateless instance, so any instance behaves the same.
     */
    public static MDProcessor getInstance() {
        return new MDProcessor();
    }

    public String mark(String srcData) {
        return MarkdownProcessor.getInstance().mark(srcData);
    }
}
