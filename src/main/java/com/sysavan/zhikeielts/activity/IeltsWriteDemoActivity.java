/*
 * Shows the sample essay for one writing question. loadData reads the question id from the intent
 * and requests the sample on an IO thread, with this activity as the success subscriber. Errors
 * are mapped to the network-error or no-data views. processData renders the first returned item:
 * it sets the title from the question name, converts the markdown content to HTML for the text
 * view, and records a CPS event for the question.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDemoBean;
import com.sysavan.zhikeielts.markdown.MDProcessor;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;

import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 写作范文参考Activity
 */
public class IeltsWriteDemoActivity extends BaseNetActivity<WriteDemoBean> {
    private TextView tvIeltsWriteDemo;
    /**
     * Kept as a field so processData can reuse the id for the CPS event after the response
     * arrives.
     */
    private int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_ieltswritedemo;
    }

    // 初始化布局
    void initViews() {
        tvIeltsWriteDemo = (TextView) getViewById(R.id.tv_writedetail_demo);
    }

    @Override protected void loadData() {
        Intent intent = getIntent();
        // The extra key is lowercase "questionid". A missing extra gives 0, which is still sent as
        // "0".
        questionId = intent.getIntExtra("questionid", 0);
        QuestionRetrofitManager.builder().getIeltsWriteDemo(String.valueOf(questionId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(this, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                // HTTP and DNS failures show the network-error view. IllegalStateException shows
                // the no-data view. Other errors also show the network-error view.
                if (throwable instanceof HttpException || throwable instanceof UnknownHostException) {
                    showNetError();
                }
                else if(throwable instanceof IllegalStateException){
                    showNoData();
                } else {
                    showNetError();
                }
                // The stack trace is printed for every error type, after the view has been chosen.
                throwable.printStackTrace();
            }
        });
    }

    @Override protected void processData(WriteDemoBean writeDemoBean) {
        // Rendering happens only for code "0" with a non-empty list. Anything else leaves the
        // screen's current state unchanged, with no error view shown.
        if ("0".equals(writeDemoBean.getCode()) && writeDemoBean.getData().getData() != null && writeDemoBean.getData().getData()!=null && writeDemoBean.getData().getData().size() > 0) {
            mHeaderBuilder.setTitle(writeDemoBean.getData().getData().get(0).getQuestionName() + "范文参考");
            // The content is markdown: MDProcessor converts it to HTML, and Html.fromHtml turns
            // that into styled text for the TextView.
            String content = MDProcessor.getInstance().mark(writeDemoBean.getData().getData().get(0).getContent().getText());
            tvIeltsWriteDemo.setText(Html.fromHtml(content));
            // The CPS record uses the first item's question name and textbook id along with the id
            // from the intent.
            CpsModel.cpsQuestion("查看写作范文", String.valueOf(questionId), writeDemoBean.getData().getData().get(0).getQuestionName(), "",
                    new QuestionAddInfo("", writeDemoBean.getData().getData().get(0).getTextbookId(), "", "", String.valueOf(questionId)));
        }
    }

    // 初始化头部标题
    @Override protected void initTitleBar(HeaderBuilder builder) {
        builder.setTitle("范文参考");
    }

}
