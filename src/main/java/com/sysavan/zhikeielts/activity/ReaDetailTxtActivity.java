/*
 * Shows the reading material for one question and lets the user switch to a second text fetched on
 * demand. loadData reads questionId, practiceId and practiceName from the intent and requests the
 * question, passing the activity itself as the success handler. processData, which takes that same
 * bean type, caches the material text, subject id and tag id, logs a CPS event and displays the
 * text. The translate icon toggles between the material view and tvRranslateEngTxt, filled by
 * requestRranslateChTxt, with isChecked recording which is showing. Two other controls finish this
 * screen and open the practice or answer-checking screen with the ids gathered here.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ReadPriticeDetailBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.DataBeans;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ReadPriticeDetailTxtBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.webview.MarkdownProcessor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 题目 原文界面
 */
public class ReaDetailTxtActivity extends BaseNetActivity<ReadPriticeDetailBean> {
    private TextView tvRranslateEngTxt;
    private TextView tvRranslateChTxt;
    private Button btnRranslateAnswer;
    private Button btnRranslateTxt;
    private ImageView ivRranslateIcon;
    private ImageView ivRranslateIconTxt;
    private ImageView ivRranslateIconAnswer;
    private int questionId;
    private String practiceId;
    private String answerPagerId;
    private String practiceName;
    /**
     * False while the material is shown and true after switching to tvRranslateEngTxt. The
     * request's failure branch resets it to false.
     */
    private boolean isChecked = false;

    /**
     * Cached material, reused when toggling back so the material does not have to be fetched
     * again.
     */
    private String text;
    private int tagId;
    private int subjectId;
    private int typeId;
    private int childPosition;
    private String questionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.avticity_read_txt;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        questionName = getIntent().getStringExtra("questionName");
        builder.setTitle(questionName);
    }

    @Override
    protected void loadData() {
        // questionId is also read in initViews; both reads use the same extra with default 0.
        questionId = getIntent().getIntExtra("questionId", 0);
        practiceId = getIntent().getStringExtra("practiceId");
        practiceName = getIntent().getStringExtra("practiceName");
        QuestionRetrofitManager.builder()
                .getQuestion(String.valueOf(questionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    private void loadDataTxt() {
        tvRranslateChTxt.setVisibility(View.VISIBLE);
        tvRranslateChTxt.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(text)));
    }

    @Override
    protected void processData(ReadPriticeDetailBean readPriticeDetailBean) {
        text = readPriticeDetailBean.getData().getContent().getMaterial().getText();
        subjectId = readPriticeDetailBean.getData().getSubjectId();
        tagId = readPriticeDetailBean.getData().getTagId();
        //cps-雅思阅读-查看原文
        CpsModel.cpsQuestion("查看原文", readPriticeDetailBean.getData().getId() + "", readPriticeDetailBean.getData().getName(), "", new QuestionAddInfo("",
                "", "", practiceId, questionId + ""));
        loadDataTxt();
    }

    private void initViews() {
        questionId = getIntent().getIntExtra("questionId", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        answerPagerId = getIntent().getStringExtra("answerPagerId");
        tvRranslateEngTxt = getViewById(R.id.tv_read_detail_english);
        tvRranslateChTxt = getViewById(R.id.tv_read_detail_ch);
        ivRranslateIcon = getViewById(R.id.iv_translate_txt);
        ivRranslateIconAnswer = getViewById(R.id.iv_read_detail_answer);
        btnRranslateAnswer = getViewById(R.id.btn_read_detail_answer);
        btnRranslateTxt = getViewById(R.id.btn_read_detail_txt);
        ivRranslateIconTxt = getViewById(R.id.iv_read_detail_txt);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        ivRranslateIcon.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Each switch away from the material fires a new request for the other text.
                // Switching back redraws the material from the cached text with no network call.
                if (!isChecked) {
                    tvRranslateChTxt.setVisibility(View.GONE);
                    tvRranslateEngTxt.setVisibility(View.VISIBLE);
                    ivRranslateIcon.setImageResource(R.mipmap.translate_sel);
                    requestRranslateChTxt();
                } else {
                    tvRranslateChTxt.setVisibility(View.VISIBLE);
                    ivRranslateIcon.setImageResource(R.mipmap.translate_nor);
                    tvRranslateEngTxt.setVisibility(View.GONE);
                    tvRranslateChTxt.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(text)));
                }
                // Flipped after both branches. If the later response fails to parse, its catch
                // block sets it back to false.
                isChecked = !isChecked;
            }
        });
        ivRranslateIconTxt.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // subjectId and tagId come from processData, so they are still 0 if this is
                // clicked before the question response arrives.
                finish();
                LaunchOperate.openReadPracticeActivity(ReaDetailTxtActivity.this, String.valueOf(questionId), practiceId, String.valueOf(subjectId),
                        String.valueOf(tagId), childPosition, typeId, answerPagerId, practiceName);
            }
        });
        btnRranslateAnswer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
                // Opens the answer-checking screen with the same intent-derived ids, without
                // subjectId or tagId.
                LaunchOperate.openReadCheckAnswerActivity(ReaDetailTxtActivity.this, questionId, practiceId, childPosition, typeId, answerPagerId, practiceName);
            }
        });
    }

    /**
     * 请求英文翻译中文数据
     */
    private void requestRranslateChTxt() {
        QuestionRetrofitManager.builder()
                .getRranslateChTxt(String.valueOf(questionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReadPriticeDetailTxtBean>() {
                    @Override
                    public void call(ReadPriticeDetailTxtBean readPriticeDetailTxtBean) {
                        try {
                            // Only the first item of the nested list is used. A missing or empty
                            // list throws, and the screen then returns to the material text.
                            tvRranslateEngTxt.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(((DataBeans) readPriticeDetailTxtBean.getData().getData().get(0)).getContent().getText())));
                        } catch (Exception e) {
                            // Restores the material view and the unselected icon, so the toggle
                            // state matches what is on screen.
                            tvRranslateChTxt.setVisibility(View.VISIBLE);
                            ivRranslateIcon.setImageResource(R.mipmap.translate_nor);
                            tvRranslateEngTxt.setVisibility(View.GONE);
                            isChecked = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network failure only shows a toast. The screen stays on the empty
                        // other-text view with the selected icon and isChecked true.
                        ToastUtils.showShort("哎哟，网络好像不给力哦！");
                    }
                });

    }

    /**
     * Has an empty body, so a refresh leaves the screen as it is.
     */
    @Override
    public void refreshData() {

    }
}
