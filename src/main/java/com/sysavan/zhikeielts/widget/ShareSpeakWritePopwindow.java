/*
 * A full-screen popup with two options for a question: share it, or switch to another question
 * through a caller-supplied QuestionCallback. The constructor first inflates and configures the
 * window, then stores the question data, then attaches listeners that read those fields when
 * tapped. Sharing is delegated to LaunchOperate.showShare with a URL built from UrlConfig.ShareUrl
 * and the question id.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;

public class ShareSpeakWritePopwindow extends PopupWindow {

    private Context context;
    private RadioButton shareRb;
    private RadioButton questionRb;
    private String questionId;
    private String questionName;
    private View viewSubjectEmpty;
    private boolean isSpeak;
    private QuestionCallback questionCallback;

    /**
     * Uses the implicit no-argument PopupWindow constructor; the content view is set inside
     * initViews.
     */
    public ShareSpeakWritePopwindow(Context context, String questionId, String questionName, boolean isSpeak, QuestionCallback questionCallback) {
        initViews(context);
        this.questionId = questionId;
        this.questionName = questionName;
        this.context = context;
        this.isSpeak = isSpeak;
        this.questionCallback = questionCallback;
        setListener();
    }

    /**
     * Inflates without a parent, so the window size comes from initPopWindow rather than layout
     * params.
     */
    void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_share_speakwrite, null);
        shareRb = (RadioButton) rootView.findViewById(R.id.share_rb);
        questionRb = (RadioButton) rootView.findViewById(R.id.question_rb);
        viewSubjectEmpty = rootView.findViewById(R.id.view_subject);//点击区域之外让窗口消失用的布局
        initPopWindow(rootView);
    }

    /**
     * Each handler dismisses the popup before doing its work.
     */
    void setListener() {
        shareRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
                // Speaking questions need a user id in the share URL, so a logged-in user is
                // required.
                if (isSpeak) {
                    if (ZhikeIeltsAPP.isLogin()) {
                        if (TextUtils.isEmpty(questionName)) {
                            // A fixed title is used when questionName is null or empty; otherwise
                            // the question name is the title.
                            LaunchOperate.showShare((Activity) context, "你敢说自己是学霸？我从斩雅思找道题来考考你。"
                                    , "斩雅思", "", UrlConfig.ShareUrl + "speaking?questionId=" + questionId + "&uid=" + ZhikeIeltsAPP.getUserId());
                        } else {
                            LaunchOperate.showShare((Activity) context, "你敢说自己是学霸？我从斩雅思找道题来考考你。"
                                    , questionName, "", UrlConfig.ShareUrl + "speaking?questionId=" + questionId + "&uid=" + ZhikeIeltsAPP.getUserId());
                        }
                    } else {
                        // Without login, it opens the login screen and also clears the session
                        // through logOut.
                        LaunchOperate.openLoginActivity(context);
                        ZhikeIeltsAPP.logOut();

                    }

                } else {
                    // Other questions are shared by a path URL, ShareUrl + "question/" + id,
                    // without a user id.
                    if (TextUtils.isEmpty(questionName)) {
                        LaunchOperate.showShare((Activity) context, "你敢说自己是学霸？我从斩雅思找道题来考考你。"
                                , "斩雅思", "", UrlConfig.ShareUrl + "question/" + questionId);
                    } else {
                        LaunchOperate.showShare((Activity) context, "你敢说自己是学霸？我从斩雅思找道题来考考你。"
                                , questionName, "", UrlConfig.ShareUrl + "question/" + questionId);
                    }
                }
            }
        });

        questionRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
                // Passes the button so the caller can update it.
                questionCallback.changeQuestion(questionRb);
            }
        });

        viewSubjectEmpty.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });

    }

    /**
     * Implemented by the host to load a different question when the second option is tapped.
     */
    public interface QuestionCallback {
        void changeQuestion(RadioButton questionRb);
    }

    /**
     * Full-screen window with a 0x50000000 background, which dims the screen behind the content.
     */
    void initPopWindow(View view) {
        // 设置弹出窗体的内容和宽高
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.animation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
