/*
 * Feedback form that collects a message and a phone number and posts them to the server. The
 * number field is prefilled from the stored phone when one exists. The commit button first
 * validates the number, then checks both fields for emptiness, and only then builds a form with
 * the text, number, a fixed referer string and the user token. The request runs on an IO thread.
 * On the main thread, any response thanks the user and closes the screen, and a failure shows a
 * network-error toast.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.ValidateUtil;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户反馈
 */
public class FeedBackActivity extends BaseActivity {
    private TextView tvContent, tvNumber, tvCommit;
    private ScrollView feedBackScroll;
    /**
     * Set only in setFeedBack, from the trimmed field text at send time.
     */
    private String content;
    private String number;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        initViews();
        setListener();
    }

    private void initViews() {
        tvContent = (TextView) getViewById(R.id.tv_feed_back_content);
        tvNumber = (TextView) getViewById(R.id.tv_your_mobile_number);
        tvCommit = (TextView) getViewById(R.id.tv_click_commit);

        feedBackScroll = (ScrollView) getViewById(R.id.feed_back_scroll);

        String phoneNum = ZhikeIeltsAPP.getPhone();
        // An empty stored phone leaves the field blank for the user to fill in.
        if (!TextUtils.isEmpty(phoneNum)){
            tvNumber.setText(phoneNum);
        }

    }

    private void setListener() {
        // When the content field accepts focus, the scroll view is made non-focusable, so focus
        // stays on the field instead of moving to the scroll container. Otherwise the scroll view
        // stays focusable.
        if (tvContent.requestFocus()) {
            feedBackScroll.setFocusable(false);
        } else {
            feedBackScroll.setFocusable(true);
        }
        tvCommit.setOnClickListener(new OnClickListener(){
            @Override protected void clickOperate() {
                // These locals shadow the fields of the same name and are used only for validation
                // here.
                String content = tvContent.getText().toString().trim();
                String number = tvNumber.getText().toString().trim();
                // The phone check runs first, so the empty-field message is reached only when the
                // number passes ValidateUtil.isMobile.
                if (!ValidateUtil.isMobile(number)) {
                    ToastUtils.showShort("请输入正确的手机号哦！");
                } else if (TextUtils.isEmpty(content) || TextUtils.isEmpty(number)) {
                    ToastUtils.showShort("电话号码和反馈内容不能为空哦！");
                } else {
                    setFeedBack();
                }
            }
        });
    }

    private void setFeedBack() {
        content = tvContent.getText().toString().trim();
        number = tvNumber.getText().toString().trim();
        FormBody formBody =
                new FormBody.Builder().add("tel", number).add("content", content).add("referer", "雅思app")
                        .add("token", ZhikeIeltsAPP.getToken()).build();
        RetrofitManager.builder().setUserFeedBack(formBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    // Every successful response is treated as accepted: the body is only logged,
                    // and the screen always closes.
                    @Override public void call(SimpleStrinData simpleStrinData) {
                        LogUtils.e(simpleStrinData.toString());
                        ToastUtils.showShort("谢谢您的宝贵意见！");
                        finish();
                    }
                }, new Action1<Throwable>() {
                    // On error the screen stays open with the entered text kept, so the user can
                    // resend.
                    @Override public void call(Throwable error) {
                        ToastUtils.showShort("网络错误，请重试！");
                    }
                });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_feed_back;
    }
    @Override protected void initTitleBar(HeaderBuilder builder) {
        builder.setTitle(R.string.feed_back);
    }

    @Override public void refreshData() {

    }

}
