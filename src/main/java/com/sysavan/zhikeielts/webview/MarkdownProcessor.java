/*
 * Turns a small markup subset into one HTML paragraph. mark stores the input in the markdown
 * field, and each private step rewrites that field in place. Line breaks become <br>, and paired
 * ** / __ / _ markers wrap their text in b / em / ins tags. The <blank/> and <underline/> tags
 * become a padded underline, and document wraps everything in <p>…</p>. Double markers run before
 * the single underscore so that "__" is consumed before "_" could match half of it.
 */
package com.sysavan.zhikeielts.webview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownProcessor {

    private String markdown;

    private final String AddBold = "**";
    private final String AddItalic = "__";
    private final String AddUnderline = "_";
    private final String SrcBlank = "<blank/>";
    private final String SrcUnderLine = "<underline/>";
    private String DocumentStart = "<p>";
    private String DocumentEnd = "</p>";

    private final String TxtBoldTemplete = "<b>%1$s</b>";
    private final String TxtItalicTemplete = "<em>%1$s</em>";
    private String TxtUnderlineTemplete = "<ins>%1$s</ins>";
    //空格<blank/>
    private String BlankTemplete = "<ins>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</ins>";

    public static MarkdownProcessor getInstance() {
        return new MarkdownProcessor();
    }

    public String mark(String srcData) {
        markdown = srcData;

        // Runs first so that the inserted <br> tags carry no markers the tag passes could pair up.
        convertCRLF();
        processTag(0, AddBold, TxtBoldTemplete);
        processTag(0, AddItalic, TxtItalicTemplete);
        processTag(0, AddUnderline, TxtUnderlineTemplete);
        replaceTag(SrcBlank, BlankTemplete);
        replaceTag(SrcUnderLine, BlankTemplete);

        document();

        return markdown;
    }

    /**
     * Pairs the first marker at or after index with the next one and formats the text between them
     * into the template. It then recurses from the closing marker on the rewritten string. For
     * example, with "a **x** b", start is 2 and end is 5, so srcStr is "**x**" and becomes
     * "<b>x</b>". On the next call lastIndexOf returns -1, so recursion stops. markdown.replace
     * rewrites every identical occurrence of srcStr at once.
     */
    private void processTag(int index, String tagStr, String tagTemplete) {
        if (tagStr.length() + index < markdown.lastIndexOf(tagStr)) {
            int boldStartIndex = markdown.indexOf(tagStr, index);
            int boldEndIndex = markdown.indexOf(tagStr, tagStr.length() + boldStartIndex);
            if (boldEndIndex < 0) {
                return;
            }

            String srcStr = markdown.substring(boldStartIndex, tagStr.length() + boldEndIndex);
            String desStr = String.format(tagTemplete, srcStr.replace(tagStr, ""));
            markdown = markdown.replace(srcStr, desStr);

            processTag(boldEndIndex, tagStr, tagTemplete);
        }
    }

    private void replaceTag(String tagStr, String tagTemplete) {
        markdown = markdown.replace(tagStr, tagTemplete);
    }

    private void convertCRLF() {
        // \r\n is listed before \r and \n, so a Windows line ending yields a single <br>.
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher matcher = CRLF.matcher(markdown);
        if (matcher.find()) {
            markdown = matcher.replaceAll("<br>");
        }
    }

    private void document() {
        markdown = DocumentStart + markdown + DocumentEnd;
        // Also echoes the final HTML to standard output.
        System.out.println(markdown);
    }
}
