/*
 * Fixed HTML strings joined into a page in this order: doc_start, styles, doc_body_start, content
 * wrapped in a container pair, then doc_end. Both container closers are the same plain closing
 * div, so either closer pairs with either opener.
 */
package com.sysavan.zhikeielts.markdown;

/**
 * MarkdownView使用的HTML片段：整页的骨架，以及帖子正文、评论内容的外层容器。
 * 容器的开头与结尾成对使用，例如 article_doc_start + 正文 + form_doc_end。
 */
public class HtmlFactory {

    /**
     * 整页开头，之后接样式再接 doc_body_start
     */
    public static final String doc_start = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">";

    /**
     * Closes the head, so all style text must come before this string.
     */
    public static final String doc_body_start = "</head><body>";

    public static final String doc_end = "</body></html>";

    /**
     * 帖子正文、课程介绍等整篇内容的容器
     */
    public static final String article_doc_start = "<div class=\"article\">";

    /**
     * 关闭 article_doc_start 打开的容器
     */
    public static final String form_doc_end = "</div>";

    /**
     * 评论内容的容器
     */
    public static final String comment_doc_start = "<div class=\"comment\">";

    public static final String comment_doc_end = "</div>";
}
