/*
 * Carries answers from the page script to Java. The page calls sendAnswer on its own thread, the
 * call is reposted to the main looper, and the listener set at that moment receives the joined
 * answers.
 */
package com.sysavan.zhikeielts.markdown;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * MarkdownView页面里的JS调用的Java对象(页面中名为MarkdownJS)。
 * 填空题页面的getElementValues()把各空的答案用"&"连接后调用sendAnswer，
 * 这里切到主线程交给AnswerCompleteListening。
 */
public class MarkdownJS {

    /**
     * 页面里访问本对象用的名字
     */
    public static final String JS_NAME = "MarkdownJS";

    /**
     * Bound to the main looper, so the listener always runs on the UI thread whatever thread
     * created this object.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AnswerCompleteListening mListening;

    void setAnswerCompleteListening(AnswerCompleteListening listening) {
        this.mListening = listening;
    }

    /**
     * 由页面脚本在JS线程调用
     *
     * @param userAnswerResult 按空的顺序以"&"连接的答案，例如"cat&dog"
     */
    @JavascriptInterface
    public void sendAnswer(final String userAnswerResult) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs rather than when it is posted, so an answer that
                // arrives with no listener registered is dropped.
                if (mListening != null) {
                    mListening.sendAnswer(userAnswerResult);
                }
            }
        });
    }

    /**
     * 填空题作答完成回调
     */
    public interface AnswerCompleteListening {
        void sendAnswer(String userAnswerResult);
    }
}
