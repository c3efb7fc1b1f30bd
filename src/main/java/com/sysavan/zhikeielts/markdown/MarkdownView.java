/*
 * Renders Markdown as a styled HTML page inside a WebView. Each load method turns its input into
 * body HTML, and loadPage wraps that body in HtmlFactory document fragments together with the base
 * CSS, a page-specific stylesheet and an optional script. loadDocument then resets the script
 * queue and loads the page against the asset base URL. loadUrl holds back javascript: URLs until
 * onPageFinished flushes them in order, so callers can invoke page functions right after a load.
 * Image URLs produced by image() are remembered, and tapping one opens the image viewer instead of
 * navigating.
 */
package com.sysavan.zhikeielts.markdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import org.markdownj.MarkdownProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示Markdown内容的WebView。各load方法把Markdown转成HTML，套上对应的样式后载入：
 * 题目简介、材料、答案解析、写作思路、带译文的原文、填空题，以及调用方自己拼好的HTML(loadCssStyle)。
 * <p>
 * 文本中的约定：
 * <ul>
 * <li>&lt;blank/&gt;：填空题里一个空的位置(loadQuestionMd里成为输入框，其它样式里显示为下划线空白)；</li>
 * <li>&lt;underline/&gt;：下划线空白；</li>
 * <li>{{trans}}译文{{end}}：原文中的译文段落，默认隐藏，页面脚本showTrans()/hiddenTrans()切换。</li>
 * </ul>
 * 页面载入完成前通过loadUrl("javascript:...")发出的脚本会先排队，载入完成后依次执行。
 * 点页面里的图片(材料、题目的图片)时用看大图页面(ScanImgsActivity)打开它。
 */
public class MarkdownView extends WebView {

    /**
     * Base URL for loadDataWithBaseURL, so relative paths in the generated HTML resolve against
     * the app's assets.
     */
    private static final String BASE_URL = "file:///android_asset/";

    private static final String BLANK_TAG = "<blank/>";
    private static final String UNDERLINE_TAG = "<underline/>";
    private static final String UNDERLINE_HTML = "<span class=\"underline\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>";
    /**
     * DOTALL lets a translation span several lines, and the reluctant group stops at the first
     * {{end}}, so two blocks give two separate matches.
     */
    private static final Pattern TRANS_PATTERN = Pattern.compile("\\{\\{trans\\}\\}(.*?)\\{\\{end\\}\\}", Pattern.DOTALL);

    /**
     * Placed first in every page built by loadPage; the per-style CSS follows it, so equal
     * selectors there override these rules.
     */
    private static final String CSS_BASE = "body{margin:0;padding:8px 12px;color:#333333;font-size:15px;"
            + "line-height:1.6;word-wrap:break-word;background:transparent;}"
            + "p{margin:0 0 8px 0;}img{max-width:100%;height:auto;}"
            + ".underline{text-decoration:underline;}";
    private static final String CSS_INTRO = "body{color:#666666;font-size:14px;}";
    private static final String CSS_MATERIAL = "body{color:#333333;font-size:15px;}.material_img{display:block;margin-top:8px;}";
    private static final String CSS_ANSWER_ANALYSIS = "body{color:#666666;font-size:14px;}strong{color:#00b5e9;}";
    private static final String CSS_WRITE_IDEA = "body{line-height:1.8;}";
    private static final String CSS_TRANS = ".trans{display:none;color:#999999;font-size:14px;margin-bottom:8px;}"
            + "body.show_trans .trans{display:block;}";
    private static final String CSS_QUESTION = ".intro{color:#666666;font-size:14px;margin-bottom:8px;}"
            + "input.blank{width:90px;border:none;border-bottom:1px solid #00b5e9;text-align:center;"
            + "font-size:15px;color:#333333;background:transparent;outline:none;}"
            + "input.right{color:#00b5e9;}input.wrong{color:#ff1b4b;}"
            + ".blank_result{display:none;color:#00b5e9;}.question_img{display:block;margin-top:8px;}";

    private static final String JS_TRANS = "function showTrans(){document.body.className='show_trans';}"
            + "function hiddenTrans(){document.body.className='';}";
    /**
     * getElementValues trims each input and joins the values with &, so an empty blank leaves an
     * empty segment, e.g. "cat&&dog". showCorrectResult pairs the i-th answer group with the i-th
     * input and marks it right only for a non-empty, case-insensitive match. It also shows the
     * expected text in the matching blank_result span. goneCorrectResult undoes that, and
     * disableInput locks every input. All of them index inputs and result spans together, which
     * matches the pairs blankInput emits.
     */
    private static final String JS_QUESTION =
            "function getElementValues(){var inputs=document.getElementsByClassName('blank');var values=[];"
                    + "for(var i=0;i<inputs.length;i++){values.push(inputs[i].value.replace(/^\\s+|\\s+$/g,''));}"
                    + "window." + MarkdownJS.JS_NAME + ".sendAnswer(values.join('&'));}"
                    // answers：各空正确答案以#分隔，一个空有多个可接受答案时以逗号分隔，例如"cat, cats#dog"
                    + "function showCorrectResult(answers){var list=String(answers).split('#');"
                    + "var inputs=document.getElementsByClassName('blank');"
                    + "var results=document.getElementsByClassName('blank_result');"
                    + "for(var i=0;i<inputs.length;i++){var correct=i<list.length?list[i]:'';"
                    + "var accepted=correct.split(',');var user=inputs[i].value.replace(/^\\s+|\\s+$/g,'').toLowerCase();"
                    + "var right=false;for(var j=0;j<accepted.length;j++){"
                    + "if(user.length>0&&accepted[j].replace(/^\\s+|\\s+$/g,'').toLowerCase()==user){right=true;}}"
                    + "inputs[i].className='blank '+(right?'right':'wrong');"
                    + "results[i].textContent='('+correct+')';results[i].style.display='inline';}}"
                    + "function goneCorrectResult(){var inputs=document.getElementsByClassName('blank');"
                    + "var results=document.getElementsByClassName('blank_result');"
                    + "for(var i=0;i<inputs.length;i++){inputs[i].className='blank';results[i].style.display='none';}}"
                    + "function disableInput(){var inputs=document.getElementsByClassName('blank');"
                    + "for(var i=0;i<inputs.length;i++){inputs[i].disabled=true;}}";

    private MarkdownJS mMarkdownJS;
    /**
     * Cleared by every loadDocument and set by onPageFinished; while it is false, javascript: URLs
     * are queued instead of run.
     */
    private boolean isPageFinished = false;
    private List<String> mPendingScripts = new ArrayList<String>();
    /**
     * Filled by image() and read by shouldOverrideUrlLoading; entries accumulate across loads.
     */
    private List<String> mImageUrls = new ArrayList<String>();

    public MarkdownView(Context context) {
        super(context);
        init();
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors. It enables JavaScript so the page scripts and the
     * MarkdownJS bridge work, and installs the client that flushes queued scripts and catches
     * image taps.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        mMarkdownJS = new MarkdownJS();
        addJavascriptInterface(mMarkdownJS, MarkdownJS.JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isPageFinished = true;
                // The queue is copied and cleared before the scripts run. super.loadUrl skips the
                // queueing override, so each script goes straight to the now-finished page.
                List<String> scripts = new ArrayList<String>(mPendingScripts);
                mPendingScripts.clear();
                for (String script : scripts) {
                    MarkdownView.super.loadUrl(script);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = getContext();
                // Unwraps ContextWrapper layers until an Activity is reached, because opening the
                // image viewer needs an Activity.
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Any other URL, or no Activity found, returns false and the WebView loads it
                // itself.
                if (mImageUrls.contains(url) && context instanceof Activity) {
                    LaunchOperate.openImgScan((Activity) context, url);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 页面没载入完成时，"javascript:"脚本排队到载入完成后执行
     */
    @Override
    public void loadUrl(String url) {
        // Only javascript: URLs wait for the page; ordinary URLs, which start a new load, go
        // through at once.
        if (url != null && url.startsWith("javascript:") && !isPageFinished) {
            mPendingScripts.add(url);
            return;
        }
        super.loadUrl(url);
    }

    /**
     * 填空题作答完成(页面脚本getElementValues)时的回调
     */
    public void registCompleteListening(MarkdownJS.AnswerCompleteListening listening) {
        mMarkdownJS.setAnswerCompleteListening(listening);
    }

    /**
     * 题目简介
     */
    public void loadIntroMdStyle(String md) {
        loadPage(CSS_INTRO, "", markdown(md));
    }

    /**
     * 材料
     */
    public void loadMaterialMdStyle(String md) {
        loadMaterialMdStyle(md, "");
    }

    /**
     * 材料，pictureUrl不为空时在文字下面显示图片
     */
    public void loadMaterialMdStyle(String md, String pictureUrl) {
        // The image link is appended after the text, so it shows below it; an empty pictureUrl
        // adds nothing.
        loadPage(CSS_MATERIAL, "", markdown(md) + image(pictureUrl, "material_img"));
    }

    /**
     * 答案解析
     */
    public void loadAnswerAnalysis(String md) {
        loadPage(CSS_ANSWER_ANALYSIS, "", markdown(md));
    }

    /**
     * 写作思路
     */
    public void loadWriteIdeaMdStyle(String md) {
        loadPage(CSS_WRITE_IDEA, "", markdown(md));
    }

    /**
     * 原文，其中{{trans}}...{{end}}是译文段落，默认隐藏
     */
    public void loadTransOriginMdStyle(String md) {
        // Splits the text around each {{trans}}…{{end}} block and converts each piece on its own,
        // wrapping translations in hidden trans divs that showTrans reveals. For
        // "A{{trans}}X{{end}}B" it converts "A", then "X" inside a div, then "B".
        StringBuilder body = new StringBuilder();
        // A null text is treated as empty, which yields an empty page body.
        String text = md == null ? "" : md;
        Matcher matcher = TRANS_PATTERN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            body.append(markdown(text.substring(last, matcher.start())));
            body.append("<div class=\"trans\">").append(markdown(matcher.group(1))).append("</div>");
            last = matcher.end();
        }
        // Appends whatever follows the last block, or the whole text when no block matched.
        body.append(markdown(text.substring(last)));
        loadPage(CSS_TRANS, JS_TRANS, body.toString());
    }

    /**
     * 填空题：text中的每个&lt;blank/&gt;成为一个输入框，第i个输入框对应choices的第i项
     * (占位文字为它的question_index)；choices比标记多时，其余的空按题号列在题目后面。
     *
     * @param pictureUrl 为空时不显示图片
     * @param choices    每项形如{question_index, content}，可为null
     */
    public void loadQuestionMd(String text, String pictureUrl, List<JsonElement> choices) {
        loadQuestionMd("", text, pictureUrl, choices);
    }

    /**
     * 同上，题目前面先显示简介intro
     */
    public void loadQuestionMd(String intro, String text, String pictureUrl, List<JsonElement> choices) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(intro)) {
            body.append("<div class=\"intro\">").append(markdown(intro)).append("</div>");
        }
        // Converted directly rather than through markdown(), so <blank/> survives as a tag for the
        // loop below; only <underline/> is replaced here.
        String questionHtml = new MarkdownProcessor().markdown(text == null ? "" : text)
                .replace(UNDERLINE_TAG, UNDERLINE_HTML);
        int blankIndex = 0;
        StringBuilder question = new StringBuilder();
        int from = 0;
        int pos;
        // Each <blank/> becomes an input whose placeholder is the question_index of the choice at
        // the same position; blanks beyond the choices get an empty placeholder. With two tags and
        // three choices, the first two choices feed the tags and the loop below adds the third on
        // its own line.
        while ((pos = questionHtml.indexOf(BLANK_TAG, from)) >= 0) {
            question.append(questionHtml, from, pos);
            question.append(blankInput(questionIndex(choices, blankIndex)));
            blankIndex++;
            from = pos + BLANK_TAG.length();
        }
        question.append(questionHtml.substring(from));
        body.append(question);
        // Choices left over once all tags are used each get a numbered paragraph with its own
        // input, so input order still follows choice order.
        int choiceCount = choices == null ? 0 : choices.size();
        for (; blankIndex < choiceCount; blankIndex++) {
            String index = questionIndex(choices, blankIndex);
            body.append("<p>").append(TextUtils.htmlEncode(index)).append(". ")
                    .append(blankInput(index)).append("</p>");
        }
        body.append(image(pictureUrl, "question_img"));
        loadPage(CSS_QUESTION, JS_QUESTION, body.toString());
    }

    /**
     * 载入调用方拼好的HTML内容，样式取自cssUrl指向的样式表
     */
    public void loadCssStyle(String html, String cssUrl) {
        // The stylesheet URL is HTML-escaped so quotes in it cannot end the attribute early;
        // relative paths resolve against the asset base.
        String head = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + TextUtils.htmlEncode(cssUrl) + "\">";
        loadDocument(HtmlFactory.doc_start + head + HtmlFactory.doc_body_start + html + HtmlFactory.doc_end);
    }

    /**
     * Emits the input and then its result span; the page scripts rely on the i-th input pairing
     * with the i-th result span.
     */
    private String blankInput(String index) {
        return "<input class=\"blank\" type=\"text\" placeholder=\"" + TextUtils.htmlEncode(index) + "\">"
                + "<span class=\"blank_result\"></span>";
    }

    /**
     * 第i个空的题号，取不到时为空字符串
     */
    private String questionIndex(List<JsonElement> choices, int i) {
        // An index out of range, a non-object entry, or a missing or non-primitive question_index
        // all give an empty string rather than an error.
        if (choices == null || i >= choices.size()) {
            return "";
        }
        JsonElement choice = choices.get(i);
        if (choice != null && choice.isJsonObject()) {
            JsonObject object = choice.getAsJsonObject();
            JsonElement index = object.get("question_index");
            if (index != null && index.isJsonPrimitive()) {
                return index.getAsString();
            }
        }
        return "";
    }

    private String image(String url, String cssClass) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Records the unescaped URL, which is the value shouldOverrideUrlLoading compares against
        // when the link is tapped.
        mImageUrls.add(url);
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\"><img class=\"" + cssClass + "\" src=\""
                + TextUtils.htmlEncode(url) + "\"></a>";
    }

    /**
     * Markdown转HTML；&lt;blank/&gt;和&lt;underline/&gt;显示为下划线空白
     */
    private String markdown(String md) {
        // Null or empty input returns an empty string without running the processor.
        if (TextUtils.isEmpty(md)) {
            return "";
        }
        // Pages other than the question page have no inputs, so <blank/> is drawn as the same
        // underline as <underline/>.
        return new MarkdownProcessor().markdown(md)
                .replace(BLANK_TAG, UNDERLINE_HTML)
                .replace(UNDERLINE_TAG, UNDERLINE_HTML);
    }

    private void loadPage(String css, String script, String body) {
        StringBuilder page = new StringBuilder(HtmlFactory.doc_start);
        page.append("<style>").append(CSS_BASE).append(css).append("</style>");
        // Pages with no script, such as the intro and material pages, get no script element.
        if (!TextUtils.isEmpty(script)) {
            page.append("<script>").append(script).append("</script>");
        }
        page.append(HtmlFactory.doc_body_start).append(body).append(HtmlFactory.doc_end);
        loadDocument(page.toString());
    }

    private void loadDocument(String html) {
        // Resets the ready flag and drops scripts queued for the previous page, so they never run
        // against the new document.
        isPageFinished = false;
        mPendingScripts.clear();
        loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
    }
}
