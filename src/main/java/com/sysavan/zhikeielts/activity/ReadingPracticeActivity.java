/*
 * Runs a reading-practice screen that shows one question at a time, picked from an ordered id list
 * in the launching intent. loadData fetches the question for currentQuestionId, and processData
 * pushes the result into a question fragment, an answer-analysis fragment and a markdown view of
 * the passage. Two radio buttons switch between the passage pane and the answer pane. Back first
 * returns to the question pane, and only a second back leaves. When isPackage is set, next and
 * submit buttons step through the list and the last submit opens a report; otherwise only submit
 * is shown. Navigation state lives in questionPos and currentQuestionId.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.listening.AddMaterial;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionResultInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.AnswerAnalysisFragment;
import com.sysavan.zhikeielts.fragment.QuestionFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnLongTimeClickListener;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReadingPracticeActivity extends BaseLoadActivity {
    /**
     * When true, the ids are walked as a sequence: next and submit alternate by position, and the
     * last question leads to the report activity.
     */
    private boolean isPackage = false;
    private LinearLayout layoutMaterial;
    private LinearLayout layoutAnswerAnalysis;
    private LinearLayout listeningRootLayout;
    private RelativeLayout layoutQuestion;
    private MarkdownView mdvOriginCompos;
    private LinearLayout bottomOperateLayout;
    private TextView tvPreQuestion;
    private TextView tvNextQuestion;
    private TextView tvSubmitQuestion;
    private QuestionFragment questionFragment;
    private AnswerAnalysisFragment analysisFragment;
    private QuestionData questionData;
    private RadioGroup rgBottom;
    private RadioButton rbOriginComp;
    private RadioButton rbAnswerAnalysis;
    /**
     * Whether the passage currently shows its translation; the title-bar text action flips it.
     */
    private boolean isShowTrans = false;
    private String textBookId;
    private String textBookName;
    private String answerPaperId;
    private String practiseId;
    private String practiseName;
    private QuestionInfo questionContent;
    /**
     * Ordered question ids indexed by questionPos; only getIntentData and processData check it for
     * null, while the navigation methods call get and size on it directly.
     */
    private ArrayList<String> questionIds;
    private String tagId;
    private String subjectId;
    private String questionName;
    private String questionId;
    /**
     * Id used for the next request; questionId is the id taken from the server response.
     */
    private String currentQuestionId;
    /**
     * Full height of the material layout, captured on the first load that finds it laid out; the
     * shrink and restore methods compare against it with a 50px tolerance.
     */
    private int originMaterialHeight = 0;
    private int questionPos;
    /**
     * Pane requested by the intent; processData applies it once and then overwrites it so later
     * loads stay on the question pane.
     */
    private String model;
    private QuestionAddInfo cpsQuestionAddInfo;
    /**
     * Handle to the latest question request, kept so onDestroy can cancel it.
     */
    private Subscription questionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are attached, and getIntentData starts the first
        // load, so this order is required.
        initViews();
        setListener();
        getIntentData();
    }

    private void loadData() {
        showLoading();
        // Buttons are updated for the new position before the request, so they are correct even
        // while loading or after a failure.
        processPostionData();
        questionSubscription = QuestionRetrofitManager
                .builder()
                .getListenPractiseInfo(currentQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionResultInfo>() {
                    @Override
                    public void call(QuestionResultInfo practiseInfo) {
                        // A null data object or null content shows the empty state; otherwise the
                        // fields used by sharing, analytics and the report are copied before the
                        // views are filled.
                        questionData = practiseInfo.data;
                        if (questionData != null) {
                            // The textbook id and name come from the intent, not from the
                            // response.
                            questionData.parentId = textBookId;
                            questionData.parentName = textBookName;
                            mHeaderBuilder.setTitle(questionData.name);
                            questionContent = questionData.content;
                            if (questionContent == null) {
                                showNoData();
                            } else {
                                tagId = questionData.tagId;
                                subjectId = questionData.subjectId;
                                questionId = questionData.id;
                                questionName = questionData.name;
                                processData();
                                goneLoading();
                            }
                        } else {
                            showNoData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // IllegalStateException is shown as no data and any other error as a
                        // network error, which refreshData can retry.
                        if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        textBookId = intent.getStringExtra("textBookId");
        textBookName = intent.getStringExtra("textBookName");
        answerPaperId = intent.getStringExtra("answerPaperId");
        isPackage = intent.getBooleanExtra("isPackage", false);
        practiseId = intent.getStringExtra("practiseId");
        practiseName = intent.getStringExtra("practiseName");
        // Unchecked cast; a missing extra leaves questionIds null, and then currentQuestionId
        // stays null for the first request.
        questionIds = (ArrayList<String>) intent.getSerializableExtra("questionIds");
        questionPos = intent.getIntExtra("currentPos", 0);
        model = intent.getStringExtra("model");
        if (questionIds != null)
            currentQuestionId = questionIds.get(questionPos);
        loadData();
    }

    private void processData() {
        // Analytics payload for this question, read later by cpsNormal when a pane is opened.
        cpsQuestionAddInfo = new QuestionAddInfo("", "", "", practiseId, questionId);
        setQuestionData();
        setAddMoreMaterialData();
        setAnswerAnalysisData();
        // Keeps currentQuestionId in step with questionPos after each successful load.
        if (questionIds != null)
            currentQuestionId = questionIds.get(questionPos);
        // getHeight is 0 before the first layout pass, so the capture is retried on each load
        // until a real height is seen.
        if (originMaterialHeight == 0) {
            originMaterialHeight = layoutMaterial.getHeight();
        }
        // Checking a radio button fires its listener, which opens the passage or answer pane
        // requested by the launcher.
        if (model.equals("readingPassage")) {
            rbOriginComp.setChecked(true);
        } else if (model.equals("checkingAnalysis")) {
            rbAnswerAnalysis.setChecked(true);
        }
        model = "answeringQuestion";
    }

    @Override
    protected void initTitleBar(final ToolBarActivity.HeaderBuilder mHeaderBuilder) {
        mHeaderBuilder.setTitle("阅读练习");
        // The toolbar back arrow follows the same rule as the system back key.
        mHeaderBuilder.setLeftOperate(new OnClickListener(){

            @Override
            protected void clickOperate() {
                if (canOperateBack()){
                    ReadingPracticeActivity.this.finish();
                }
            }
        });
        mHeaderBuilder.setRightTvColor(R.color.color_00b5e9);
        // Calls JavaScript functions in the page loaded into the markdown view; the button text
        // names the state the next tap switches to.
        mHeaderBuilder.setRightTvOperate(R.string.translate, new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (isShowTrans) {
                    mHeaderBuilder.setRightTvText(R.string.translate);
                    mdvOriginCompos.loadUrl("javascript:hiddenTrans()");
                } else {
                    mHeaderBuilder.setRightTvText(R.string.origin_composition);
                    mdvOriginCompos.loadUrl("javascript:showTrans()");
                }
                isShowTrans = !isShowTrans;
            }
        });
        // The translate text is hidden at first and shown only while the passage pane is visible.
        mHeaderBuilder.goneRightTv();
        mHeaderBuilder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Closes the soft keyboard before the share sheet opens.
                KeyBoardUtil.closeSoft(ReadingPracticeActivity.this, tvPreQuestion.getWindowToken());
                if (NetUtil.isNetworkConnected()) {
                    // Falls back to a fixed share title when the question has no name; the link is
                    // built from questionId.
                    if (TextUtils.isEmpty(questionName)) {
                        LaunchOperate.showShare(ReadingPracticeActivity.this, "你敢说自己是学霸？我从斩雅思找道题来考考你。", "斩雅思", "",
                                UrlConfig.ShareUrl + "question/" + questionId);
                    } else {
                        LaunchOperate.showShare(ReadingPracticeActivity.this, "你敢说自己是学霸？我从斩雅思找道题来考考你。", questionName, "",
                                UrlConfig.ShareUrl + "question/" + questionId);
                    }

                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });

    }

    protected void initViews() {
        listeningRootLayout = (LinearLayout) getViewById(R.id.listining_root_layout);
        layoutQuestion = (RelativeLayout) getViewById(R.id.question_layout);
        layoutMaterial = (LinearLayout) getViewById(R.id.material_layout);
        mdvOriginCompos = (MarkdownView) getViewById(R.id.mwv_origin_composition);
        layoutAnswerAnalysis = (LinearLayout) getViewById(R.id.layout_answer_analysis);
        bottomOperateLayout = (LinearLayout) getViewById(R.id.bottom_operate_layout);

        tvPreQuestion = (TextView) getViewById(R.id.tv_pre_practise);
        tvNextQuestion = (TextView) getViewById(R.id.tv_next_practise);
        tvSubmitQuestion = (TextView) getViewById(R.id.tv_submit_practise);

        rgBottom = (RadioGroup) getViewById(R.id.rg_bottom);
        rbOriginComp = (RadioButton) getViewById(R.id.cb_origin_comp);
        rbAnswerAnalysis = (RadioButton) getViewById(R.id.cb_answer_ques);


    }

    private void setListener() {
        // Both listeners act only on the checked transition, log an analytics event, then switch
        // panes.
        rbOriginComp.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cpsNormal("查看原文");
                    showOriginCompLayout();
                }
            }
        });
        rbAnswerAnalysis.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cpsNormal("查看答案");
                    showAnswerLayout(false);
                }
            }
        });
        // Hides the analysis, restores the material height, then loads the previous question.
        tvPreQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                layoutAnswerAnalysis.setVisibility(View.GONE);
                resetMaterialHeight();
                processPreQuestion();
            }
        });
        // In package mode, next submits the current answer and returns to the question pane;
        // otherwise it loads the next question directly.
        tvNextQuestion.setOnClickListener(new OnLongTimeClickListener(1000) {
            @Override
            protected void clickOperate() {
                if (isPackage) {
                    nextAndSubmitOperate();
                    showQuestionLayout();
                } else {
                    loadNextQuestionData();
                }
            }
        });
        tvSubmitQuestion.setOnClickListener(new OnLongTimeClickListener(1000) {
            @Override
            protected void clickOperate() {
                nextAndSubmitOperate();
            }
        });
        // Detects the soft keyboard from the visible window frame. Example: screen 1920, visible
        // frame 1000, difference 920 > 640 (a third), so the bottom bar is hidden.
        listeningRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                listeningRootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = ScreenUtil.getScreenHeight(ReadingPracticeActivity.this);
                int heightDifference = screenHeight - (r.bottom - r.top);

                if (heightDifference > (screenHeight / 3)) {
                    bottomOperateLayout.setVisibility(View.GONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    // When the keyboard closes, the bar reappears after 200ms through
                    // keyboardHandler rather than at once.
                    keyboardHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
    }

    private void nextAndSubmitOperate() {
        layoutAnswerAnalysis.setVisibility(View.GONE);
        resetMaterialHeight();
        // Passed to the fragment's submit so it can tell a mid-sequence submit from the final one.
        boolean idDone = getIsDone();
        questionFragment.commitAnswerReport(idDone);
    }

    private boolean getIsDone() {
        // True only in package mode when more questions follow. Example: five ids, position 2
        // gives true, position 4 gives false.
        return isPackage && questionPos != questionIds.size() - 1;
    }

    private void showQuestionLayout() {
        // Clearing both buttons lets the next tap on either one fire its checked listener again.
        rgBottom.clearCheck();
        mHeaderBuilder.setTitle(questionName);
        mHeaderBuilder.goneRightTv();
        mHeaderBuilder.showRightImg();
        layoutQuestion.setVisibility(View.VISIBLE);
        resetMaterialHeight();
        questionFragment.goneCheckAnswer();
        layoutAnswerAnalysis.setVisibility(View.GONE);
        mdvOriginCompos.setVisibility(View.GONE);
    }

    private void showOriginCompLayout() {
        layoutAnswerAnalysis.setVisibility(View.GONE);
        layoutQuestion.setVisibility(View.GONE);
        mdvOriginCompos.setVisibility(View.VISIBLE);
        mHeaderBuilder.setTitle(R.string.reading_origin_comp);
        mHeaderBuilder.showRightTv();
        mHeaderBuilder.goneRightImg();
    }

    /**
     * With isSubmit true, the last question disables submit; any other question swaps submit for
     * next so the user can move on.
     */
    public void showAnswerLayout(boolean isSubmit) {
        KeyBoardUtil.closeSoft(this, layoutMaterial.getWindowToken());
        // Shrinks the material area by 200dp only while it is still near full height, so repeated
        // calls do not shrink it twice. Example: origin 1200px, measured 1200 ≥ 1150, so it
        // becomes 1200 minus 200dp.
        if (layoutMaterial.getMeasuredHeight() >= originMaterialHeight - 50) {
            layoutMaterial.getLayoutParams().height = layoutMaterial.getMeasuredHeight() - ScreenUtil.dp2px(200);
            layoutMaterial.requestLayout();
        }
        questionFragment.checkAnswer();
        mdvOriginCompos.setVisibility(View.GONE);
        layoutQuestion.setVisibility(View.VISIBLE);
        layoutAnswerAnalysis.setVisibility(View.VISIBLE);
        mHeaderBuilder.setTitle(questionName);
        mHeaderBuilder.goneRightTv();
        if (isSubmit) {
            if (questionPos == questionIds.size() - 1) {
                tvSubmitQuestion.setEnabled(false);
            } else {
                tvSubmitQuestion.setVisibility(View.GONE);
                tvNextQuestion.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetMaterialHeight() {
        // Counterpart of the shrink in showAnswerLayout: it grows the area by 200dp only when the
        // layout height is below the origin minus 50px.
        if (layoutMaterial.getLayoutParams().height < originMaterialHeight - 50) {
            layoutMaterial.getLayoutParams().height = layoutMaterial.getMeasuredHeight() + ScreenUtil.dp2px(200);
            layoutMaterial.requestLayout();
        }
    }

    private void processPreQuestion() {
        // Position never goes below 0; at the first question this reloads the same question.
        questionPos = questionPos > 0 ? questionPos - 1 : questionPos;
        currentQuestionId = questionIds.get(questionPos);
        loadData();
    }

    private void processPostionData() {
        // Previous is disabled at the first position.
        if (questionPos <= 0) {
            tvPreQuestion.setEnabled(false);
        } else {
            tvPreQuestion.setEnabled(true);
        }
        // In package mode only the last position shows submit, and every other position shows
        // next; outside package mode submit is always shown.
        if (isPackage) {
            if (questionPos == questionIds.size() - 1) {
                tvNextQuestion.setVisibility(View.GONE);
                tvSubmitQuestion.setVisibility(View.VISIBLE);
            } else {
                tvNextQuestion.setVisibility(View.VISIBLE);
                tvSubmitQuestion.setVisibility(View.GONE);
            }
        } else {
            tvNextQuestion.setVisibility(View.GONE);
            tvSubmitQuestion.setVisibility(View.VISIBLE);
        }
        // Re-enables submit, because showAnswerLayout may have disabled it on the last question.
        tvSubmitQuestion.setEnabled(true);
    }

    private void setQuestionData() {
        // The fragment is created and added once; later loads update it in place.
        // commitAllowingStateLoss lets the commit go ahead when the response arrives after state
        // has been saved.
        if (questionFragment == null) {
            questionFragment = QuestionFragment.newInstance(answerPaperId, practiseId, practiseName, questionData, questionIds, isPackage);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.material_layout, questionFragment);
            transaction.commitAllowingStateLoss();
        } else {
            questionFragment.updateData(practiseId, practiseName, questionData);
        }
    }

    private void setAnswerAnalysisData() {
        // Same create-once, update-later pattern as the question fragment, in the analysis
        // container.
        if (analysisFragment == null) {
            analysisFragment = AnswerAnalysisFragment.newInstance(practiseId, questionData);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.layout_answer_analysis, analysisFragment);
            transaction.commitAllowingStateLoss();
        } else {
            analysisFragment.updateData(practiseId, questionData);
        }
    }

    private void setAddMoreMaterialData() {
        // The passage text comes from the addition material; empty text leaves the view's previous
        // content as it was.
        AddMaterial addMaterial = questionData.getContent().getAddition_material();
        String originCompition = addMaterial.text;
        if (!TextUtils.isEmpty(originCompition)) {
            mdvOriginCompos.loadTransOriginMdStyle(originCompition);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_reading_practice;
    }

    public void loadNextQuestionData() {
        // Turns the list's toString into a comma-separated string for the report. Example: [a, b,
        // c] becomes "a, b, c".
        String questionIdList = questionIds.toString().replace("[", "").replace("]", "");
        if (isPackage) {
            if (questionPos == questionIds.size() - 1) {
                // The paper may have been created by the fragment on the first submit.
                LaunchOperate.openReportActivity(this, questionFragment.getAnswerPaperId(),subjectId,practiseId,practiseName, questionIdList);
                finish();
            } else {
                questionPos = questionPos + 1;
                currentQuestionId = questionIds.get(questionPos);
                loadData();
            }
        } else {
            // Outside package mode the last question has no next step, so nothing happens.
            if (questionPos < questionIds.size() - 1) {
                questionPos = questionPos + 1;
                currentQuestionId = questionIds.get(questionPos);
                loadData();
            }
        }
    }

    /**
     * Main-thread handler that restores the bottom bar after the keyboard-closed delay in the
     * layout listener.
     */
    Handler keyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bottomOperateLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void refreshData() {
        loadData();
    }

    /**
     * Only the first entry of a successful response with code "0" is shared; any other response
     * shows a toast. The analytics call runs after either branch of the success callback.
     */
    void getShareData() {
        showLoading();
        BannerRetrofitManager
                .builder()
                .getShareData("picture,link,subTitle,mainTitle", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        if (shareBean != null && "0".equals(shareBean.getCode())
                                && shareBean.getData() != null && shareBean.getData().size() > 0) {
                            String picture = shareBean.getData().get(0).getPicture();
                            String link = shareBean.getData().get(0).getLink();
                            String subTitle = shareBean.getData().get(0).getSubTitle();
                            String mainTitle = shareBean.getData().get(0).getMainTitle();
                            LaunchOperate.showShare(ReadingPracticeActivity.this, mainTitle, subTitle, picture, link);
                        } else {
                            ToastUtils.showShort("无分享内容");
                        }
                        CpsModel.cpsQuestion("分享习题", currentQuestionId, "", "",
                                new QuestionAddInfo("", currentQuestionId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    private void cpsNormal(String type) {
        // Analytics errors are caught and printed so they never interrupt a pane switch.
        try {
            CpsModel.cpsQuestion(type, questionId, questionName, "", cpsQuestionAddInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is consumed while the analysis or passage is visible and returns to the question pane;
     * it passes through only from the question pane.
     */
    private boolean canOperateBack() {
        boolean canBack = true;
        if (layoutAnswerAnalysis.getVisibility() == View.VISIBLE ||
                mdvOriginCompos.getVisibility() == View.VISIBLE) {
            showQuestionLayout();
            canBack = false;
        }
        return canBack;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request so its callback does not touch views after the activity is
        // destroyed.
        if (questionSubscription != null && !questionSubscription.isUnsubscribed()) {
            questionSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (canOperateBack()) {
            super.onBackPressed();
        }
    }

}
