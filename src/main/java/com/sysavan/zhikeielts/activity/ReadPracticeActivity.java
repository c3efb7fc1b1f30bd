/*
 * Shows one reading-practice question at a time and records the user's answers. The launching
 * intent supplies a question id, or a comma-separated list of ids, along with a start index
 * (childPosition), the question type and an optional answer-paper id. loadData runs from onResume
 * whenever answerResults is null; it reads these extras and fetches the question. processData
 * fills the screen and builds answerResults, one AnswerResult per choice. Next submits through
 * CommitReadAnswerModel and tracks the step with CpsModel, then either moves on or closes the
 * screen after two seconds. The answer and origin buttons close this screen and open another with
 * the same position state.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.AnswerDetailAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ChoicesBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ReadPriticeDetailBean;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CommitReadAnswerModel;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.webview.MarkdownProcessor;
import com.sysavan.zhikeielts.widget.FitImageView;
import com.sysavan.zhikeielts.widget.NavigationLayout;
import com.sysavan.zhikeielts.widget.loading.LoadingDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 答题界面
 */
public class ReadPracticeActivity extends BaseNetActivity<ReadPriticeDetailBean> implements NavigationLayout.NavigationListener {

    /**
     * View references are assigned in initViews, which onCreate calls only when the network is
     * connected.
     */
    private NavigationLayout navigationLayout;
    private TextView tvIntroduction;
    private FitImageView ivMaterial;
    private ImageView ivAnswerAreaState;
    private RecyclerListView answerListView;
    private TextView tvPrePractise;
    private TextView tvNextPractise;
    private Button btnShowAnswer;
    private Button btnShowOrigin;
    private TextView tvIntroductionTitle;
    /**
     * 练习id
     */
    private String practiceId = "";
    private String answerPagerId;
    private String picture;
    private int typeId;
    private String selectIds;
    private List<ChoicesBean> choices;
    private int subjectId;
    private String tagId;
    /**
     * The next three constants are compared against typeId, which is read from the "typeId" intent
     * extra; they choose the Next branch, button visibility and whether practiceId is read.
     */
    private static final int SINGLE_CHOICE = 1001;
    private static final int MULTIPLE_CHOICE = 1002;
    private static final int SEQUENCE = 1005;
    /**
     * Holds one row per choice of the loaded question. AnswerDetailAdapter, answerDetil and the
     * isError checks all use this same list, and null means the question must be (re)loaded on the
     * next onResume.
     */
    private List<AnswerResult> answerResults;
    private RelativeLayout layoutAnswerOrigin;
    /**
     * Holds the split question ids from selectIds; when selectIds has no comma, it holds selectIds
     * alone as a one-element array.
     */
    private String[] answerList;
    private AnswerReportDetail answerDetil;
    private RelativeLayout navigationRelLayout;
    private String questionBody;
    /**
     * Index into ids. Next increments it and Prev decrements it, and it is passed on to the commit
     * model and to the screens that are launched.
     */
    private int childPosition;//当前选择的小题索引


    /**
     * Re-shows the answer/origin bar 180 ms after keyboardState reports that the keyboard is
     * hidden.
     */
    Handler keyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layoutAnswerOrigin.setVisibility(View.VISIBLE);
        }
    };
    private String[] ids;
    /**
     * Fires two seconds after a submission that ends the practice: it runs the commit callback's
     * success path and then closes the screen.
     */
    Handler sleepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            commitAnswerCallback.success("");
            finish();
        }
    };
    private CommitReadAnswerModel commitAnswerReportModel;
    /**
     * Both outcomes of a submission only call showLoading; closing the screen is left to
     * sleepHandler.
     */
    private CommitAnswerCallback commitAnswerCallback = new CommitAnswerCallback() {

        @Override
        public void failed(String code) {
            showLoading();
        }

        @Override
        public void success(String readPriticeDetailBean) {
            showLoading();
        }
    };
    private String practiceName;
    /**
     * Set only by requestData, and used as the id in the share tracking event.
     */
    private String currentQuestionId;//当前正在做的题号
    private String name, text;
    private int questionId;
    /**
     * Kept from initTitleBar so that processData can set the question name as the title.
     */
    private ToolBarActivity.HeaderBuilder builder;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no network, the views, listeners and button states are not set up.
        if (!NetUtil.isNetworkConnected()) {
            showNetError();
        } else {
            initViews();
            setListener();
            initClickState();
        }

    }

    /**
     * Looks up every view used later. It also creates the loading dialog that onResume dismisses.
     */
    protected void initViews() {
        navigationLayout = (NavigationLayout) getViewById(R.id.navigation_layout);
        tvIntroduction = (TextView) getViewById(R.id.tv_introduction);
        ivMaterial = (FitImageView) getViewById(R.id.iv_material);
        ivAnswerAreaState = (ImageView) getViewById(R.id.iv_answer_area_state);
        answerListView = (RecyclerListView) getViewById(R.id.answer_listview);
        layoutAnswerOrigin = (RelativeLayout) getViewById(R.id.layout_answer_origin);
        tvPrePractise = (TextView) getViewById(R.id.tv_pre_practise);
        tvNextPractise = (TextView) getViewById(R.id.tv_next_practise);
        btnShowAnswer = (Button) getViewById(R.id.btn_show_answer);
        btnShowOrigin = (Button) getViewById(R.id.btn_show_origin);
        tvIntroductionTitle = (TextView) getViewById(R.id.tv_introduction_title);
        navigationRelLayout = (RelativeLayout) getViewById(R.id.navigation);
        loadingDialog=new LoadingDialog(this);
    }

    /**
     * Wires the navigation listener, the image viewer, Next/Prev and the two exit buttons; the
     * navigation bar is hidden for SEQUENCE questions.
     */
    private void setListener() {
        navigationLayout.registNaviListener(this);
        if (typeId == SEQUENCE) {
            navigationRelLayout.setVisibility(View.GONE);
        } else {
            navigationRelLayout.setVisibility(View.VISIBLE);
        }
        ivMaterial.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                Intent intent = new Intent(ReadPracticeActivity.this, ScanImgsActivity.class);
                // The viewer gets the full media URL built from the relative picture path saved in
                // processData, with the single image at position 0.
                intent.putExtra("imgurl", UrlConfig.MediaHostUrl + picture);
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        });
        tvNextPractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Next branches on the type. SINGLE_CHOICE always creates a new answer paper and
                // then closes. Other types advance through ids, committing to an existing paper
                // when answerPagerId is set and creating one otherwise.
                showLoading();
                initClickState();
                if (typeId == SINGLE_CHOICE) {
                    // For a list, ids is cut down to the one id at childPosition, so only the
                    // current question is sent; e.g. selectIds "12,15,18" with childPosition 1
                    // sends ["15"].
                    if (selectIds.contains(",")) {
                        ids = selectIds.split(",");
                        if (childPosition == ids.length - 1) {
                            ids = new String []{ids[childPosition]};
                            commitAnswerReportModel.createAnswerPaper(tagId, subjectId + "", answerDetil, false, practiceId, ids, typeId, childPosition, selectIds, practiceName, isError());
                        } else {
                            ids = new String []{ids[childPosition]};
                            commitAnswerReportModel.createAnswerPaper(tagId, subjectId + "", answerDetil, false, practiceId, ids, typeId, childPosition, selectIds, practiceName, isError());
                        }
                    } else {
                        commitAnswerReportModel.createAnswerPaper(tagId, subjectId + "", answerDetil, false, practiceId, ids, typeId, childPosition, selectIds, practiceName, isError());
                    }
                    // Submission runs asynchronously; the screen closes two seconds later through
                    // sleepHandler.
                    sleepHandler.sendEmptyMessageDelayed(0, 2000);
                } else {

                    if (selectIds.contains(",")) {
                        ids = selectIds.split(",");
                        // childPosition is advanced before the commit, so the model receives the
                        // index of the question that comes next.
                        childPosition++;
                        initClickState();
                        // Past the last id: the submission is sent with false, and childPosition
                        // is then stepped back so that ids[childPosition] below stays in range.
                        // For example, with 3 ids and position 2, Next gives 3, commits, returns
                        // to 2 and finishes.
                        if (childPosition == ids.length ) {
                            if (!TextUtils.isEmpty(answerPagerId)) {
                                commitAnswerReportModel.commitAnswerDetail(answerPagerId, answerDetil, false, subjectId + "", typeId, practiceId, childPosition, selectIds, tagId, practiceName, isError());
                            } else {
                                commitAnswerReportModel.createAnswerPaper(tagId, subjectId + "", answerDetil, false, practiceId, ids, typeId, childPosition, selectIds, practiceName, isError());
                            }
                            childPosition--;
                            sleepHandler.sendEmptyMessageDelayed(0, 2000);
                        } else {
                            if (!TextUtils.isEmpty(answerPagerId)) {
                                // Not the last id yet: the submission is sent with true, and the
                                // screen stays open instead of scheduling a close.
                                commitAnswerReportModel.commitAnswerDetail(answerPagerId, answerDetil, true, subjectId + "", typeId, practiceId, childPosition, selectIds, tagId, practiceName, isError());
                            } else {
                                commitAnswerReportModel.createAnswerPaper(tagId, subjectId + "", answerDetil, true, practiceId, ids, typeId, childPosition, selectIds, practiceName, isError());
                            }

                        }
                        // Logs the Next step with the id at the now-current index and the
                        // formatted percentage from isErrorQuestion.
                        CpsModel.cpsQuestion("下一题", ids[childPosition], practiceName, isErrorQuestion(), new QuestionAddInfo("", "", "", practiceId, ids[childPosition]));
                        // The next question opens in a new screen, so coming back here reloads
                        // this one from the intent in onResume.
                        answerResults = null;
                    } else {
                        if (!TextUtils.isEmpty(answerPagerId)) {
                            commitAnswerReportModel.commitAnswerDetail(answerPagerId, answerDetil, false, subjectId + "", typeId, practiceId, childPosition, selectIds, tagId, practiceName, isError());
                        } else {
                            commitAnswerReportModel.createAnswerPaper(tagId, subjectId + "", answerDetil, false, practiceId, ids, typeId, childPosition, selectIds, practiceName, isError());
                        }
                        // With a single id, that id is both the tracked question and the add-info
                        // id, and the screen closes after two seconds.
                        CpsModel.cpsQuestion("下一题", selectIds, practiceName, isErrorQuestion(), new QuestionAddInfo("", "", "", practiceId, selectIds));
                        sleepHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        });
        tvPrePractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Prev steps back and refetches the question in place. initClickState disables
                // Prev at index 0, which keeps the decrement from going below zero in normal use.
                childPosition--;
                initClickState();
                if (selectIds.contains(",")) {
                    ids = selectIds.split(",");
                    if (childPosition == 0) {
                        initClickState();
                    }
                    requestData(ids[childPosition]);
                } else {
                    // With a single id, the same question is fetched again.
                    requestData(selectIds);
                }

            }
        });
        btnShowAnswer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The screen is finished before the check-answer screen is launched. The current
                // question, index, type and paper id are handed over so that the state can be
                // rebuilt there.
                finish();
                LaunchOperate.openReadCheckAnswerActivity(ReadPracticeActivity.this,questionId,practiceId,childPosition,typeId,answerPagerId,practiceName);
            }
        });
        btnShowOrigin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
                // Same hand-off as the answer button, with the question name added, into the
                // detail-text screen.
                LaunchOperate.openReaDetailTxtActivity(ReadPracticeActivity.this,questionId,name,practiceId,childPosition,typeId,answerPagerId,practiceName);
            }
        });
    }


    /**
     * Counts, over all results, each correct answer that equals the user answer ignoring case. It
     * divides that count by the number of results and scales it to a percentage with at most two
     * fraction digits, using the default locale's format. For example, 2 matches over 3 results
     * gives 66.67, and 3 over 4 gives 75.
     */
    private String isErrorQuestion() {
        int error = 0;
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        for (int i = 0; i < answerResults.size(); i++) {
            // Results with no correct-answer list add nothing to the count but still count in the
            // divisor.
            if (answerResults.get(i).getCorrectAnswer() != null) {
                for (int j = 0; j < answerResults.get(i).getCorrectAnswer().size(); j++) {
                    String lowerQuestionId = answerResults.get(i).getCorrectAnswer().get(j).toLowerCase();
                    String lowerUserAnswer = answerResults.get(i).getUserAnswer().toLowerCase();
                    if (lowerQuestionId.equals(lowerUserAnswer)) {
                        error++;
                    }
                }
            }

        }
        return numberFormat.format((float) error / (float) answerResults.size() * 100);
    }

    /**
     * True as soon as a result with a correct-answer list has no user answer or matches none
     * of its correct answers, ignoring case. When several correct answers are listed, the user
     * answer may equal any of them; correct ["a","b"] with user answer "a" returns false. Results
     * without a correct-answer list are skipped.
     */
    private boolean isError() {
        for (int i = 0; i < answerResults.size(); i++) {
            if (answerResults.get(i).getCorrectAnswer() != null) {
                // An empty correct-answer list starts as matched, so the loop below cannot flag
                // it.
                boolean matched = answerResults.get(i).getCorrectAnswer().isEmpty();
                for (int j = 0; j < answerResults.get(i).getCorrectAnswer().size(); j++) {
                    String lowerQuestionId = answerResults.get(i).getCorrectAnswer().get(j).toLowerCase();
                    // A missing user answer counts as wrong as soon as there is at least one
                    // correct answer to compare with.
                    if (answerResults.get(i).getUserAnswer() == null) {
                        return true;
                    }
                    String lowerUserAnswer = answerResults.get(i).getUserAnswer().toLowerCase();
                    if (lowerQuestionId.equals(lowerUserAnswer)) {
                        matched = true;
                    }
                }
                if (!matched) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Fetches one question by id, and its result arrives in processData on the main thread. Only
     * the Prev path goes through here; loadData issues its own requests without updating
     * currentQuestionId.
     */
    public void requestData(String questionId) {
        this.currentQuestionId = questionId;
        QuestionRetrofitManager.builder().getQuestion(questionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void loadData() {
        // Reads the state passed in by the launching screen. This runs on onResume until a
        // question has been loaded, and again after Next has moved on to another screen.
        typeId = getIntent().getIntExtra("typeId", 0);
        // Reading the extras again on each reload puts childPosition back to the launch value.
        selectIds = getIntent().getStringExtra("selectIds");
        childPosition = getIntent().getIntExtra("childPosition", 0);
        answerPagerId = getIntent().getStringExtra("answerPagerId");
        practiceName = getIntent().getStringExtra("practiceName");
        // A new commit model is built on each load, tied to the shared callback.
        commitAnswerReportModel = new CommitReadAnswerModel(commitAnswerCallback, this);
        if (typeId == MULTIPLE_CHOICE) {
            // practiceId is read only for MULTIPLE_CHOICE; for other types it stays at its initial
            // value.
            practiceId = getIntent().getStringExtra("practiceId");
        }
        if (selectIds.contains(",")) {
            ids = selectIds.split(",");
            // When childPosition equals ids.length, no question is fetched; this is the index just
            // past the last id.
            if (childPosition != ids.length) {
                // Example: selectIds "12,15,18" with childPosition 1 fetches question "15".
                QuestionRetrofitManager.builder().getQuestion(ids[childPosition]).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this, throwableAction);
            }
        } else {
            // A single id is wrapped so that ids is never left from an earlier load.
            ids = new String []{String.valueOf(selectIds)};
            QuestionRetrofitManager.builder().getQuestion(selectIds).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, throwableAction);
        }
    }

    @Override
    protected void processData(ReadPriticeDetailBean readPriticeDetailBean) {
        // A null result shows the empty state. Response code "10" logs the user out and opens the
        // login screen.
        if (readPriticeDetailBean == null) {
            showNoData();
        } else if (readPriticeDetailBean != null && "10".equals(readPriticeDetailBean.getCode())) {
            ToastUtils.showShort("登录失效，请重新登录！");
            ZhikeIeltsAPP.logOut();
            LaunchOperate.openLoginActivity(this);
        } else {
            // The list is replaced on each load, and the old rows are discarded along with the
            // previous question.
            answerResults = new ArrayList<>();
            // Any missing part of the introduction chain is swallowed here, which leaves the title
            // hidden.
            tvIntroductionTitle.setVisibility(View.GONE);
            try {
                // The introduction text is converted from Markdown to HTML before it is shown.
                if (readPriticeDetailBean.getData().getContent().getIntroduction().getText() != null && !readPriticeDetailBean.getData().getContent().getIntroduction().getText().equals("")) {
                    tvIntroductionTitle.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(readPriticeDetailBean.getData().getContent().getIntroduction().getText())));
                    tvIntroductionTitle.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a picture, the picture path is cleared and the image is hidden.
            if (!TextUtils.isEmpty(readPriticeDetailBean.getData().getContent().getQuestion_detail().getQuestion().getPicture())) {
                picture = readPriticeDetailBean.getData().getContent().getQuestion_detail().getQuestion().getPicture();
                ivMaterial.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(UrlConfig.MediaHostUrl + picture, ivMaterial, ImgUtil.defaultOptions);
            } else {
                picture = null;
                ivMaterial.setImageDrawable(null);
                ivMaterial.setVisibility(View.GONE);
            }
            // These fields feed the commit calls, the title, the origin screen and the tracking
            // events.
            questionId = readPriticeDetailBean.getData().getId();
            name = readPriticeDetailBean.getData().getName();
            text = readPriticeDetailBean.getData().getContent().getMaterial().getText();
            builder.setTitle(readPriticeDetailBean.getData().getName());
            questionBody = readPriticeDetailBean.getData().getContent().getQuestion_detail().getQuestion().getText();
            tvIntroduction.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(questionBody)));
            subjectId = readPriticeDetailBean.getData().getSubjectId();
            tagId = readPriticeDetailBean.getData().getTagId() + "";
            // answerDetil wraps the same answerResults list, so answers entered later are visible
            // to it when Next submits.
            answerDetil = new AnswerReportDetail(questionId + "", name, questionBody, answerResults);

            choices = readPriticeDetailBean.getData().getContent().getQuestion_detail().getChoices();
            // One row is created per choice, keyed by its question index, with an empty user
            // answer.
            answerList = new String[choices.size()];
            for (ChoicesBean choice : choices) {
                String questionIndex = choice.getQuestion_index();
                AnswerResult answerDetail = new AnswerResult(questionIndex, choice.getContent(), "");
                answerResults.add(answerDetail);
            }

            // The adapter is bound to the same answerResults list, which isError and
            // isErrorQuestion read on Next.
            AnswerDetailAdapter detailAdapter = new AnswerDetailAdapter(answerListView, ReadPracticeActivity.this, answerResults);
            answerListView.setAdapter(detailAdapter);
            // Records entry into the question; the percentage field is left empty here.
            CpsModel.cpsQuestion("进入题目", questionId + "", name, "", new QuestionAddInfo("", "", "", practiceId, questionId + ""));

        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // The builder is stored for processData. processData calls setTitle on it, so this must
        // run before any question arrives.
        this.builder=builder;
        // The share icon hides the soft keyboard first, then loads share content only when the
        // network is connected.
        builder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {

                InputMethodManager imm = (InputMethodManager) tvPrePractise.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            tvPrePractise.getApplicationWindowToken(), 0);

                }
                if(NetUtil.isNetworkConnected()) {
                    getShareData();
                }else{
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading dialog left showing from the previous visit.
        if(loadingDialog!=null){
            loadingDialog.disLoading();
        }
        // Reloads only when there is no current question. This covers the first resume, and every
        // resume after Next has moved on, since Next sets answerResults to null.
        if (answerResults == null) {
            loadData();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_read_practice;
    }

    /**
     * Collapsing the answer area shows Prev/Next, except for SEQUENCE, and makes the origin bar
     * unclickable. Expanding it closes the keyboard, hides both buttons and makes the bar
     * clickable.
     */
    @Override
    public void operateClick(NavigationLayout.NavigationState naviState) {
        if (naviState == NavigationLayout.NavigationState.COLLAPSED) {
            ivAnswerAreaState.setImageResource(R.mipmap.arrow_down_gray);
            if (typeId == SEQUENCE) {
                tvNextPractise.setVisibility(View.GONE);
                tvPrePractise.setVisibility(View.GONE);
            } else {
                tvPrePractise.setVisibility(View.VISIBLE);
                tvNextPractise.setVisibility(View.VISIBLE);
            }
            layoutAnswerOrigin.setClickable(false);

        } else {

            ivAnswerAreaState.setImageResource(R.mipmap.arrow_up_gray);
            KeyBoardUtil.closeSoft(this, navigationLayout.getWindowToken());
            tvPrePractise.setVisibility(View.GONE);
            tvNextPractise.setVisibility(View.GONE);
            layoutAnswerOrigin.setClickable(true);

        }
    }

    @Override
    public void keyboardState(boolean isShow) {
        // The bar is hidden at once when the keyboard opens, but is shown again only after the 180
        // ms delay.
        if (isShow) {
            layoutAnswerOrigin.setVisibility(View.GONE);
        } else {
            keyboardHandler.sendEmptyMessageDelayed(0, 180);
        }
    }

    /**
     * 判断上一页下一页按钮状态
     */
    private void initClickState() {
        // With a list of ids, Prev is disabled only at index 0; the other cases enable both
        // buttons. Next is never disabled by this method.
        if (selectIds.contains(",")) {
            if (childPosition == 0) {
                tvPreStateFalse();
                tvNextStateTrue();
            }
            // This check comes after the index-0 one, so when index 0 is also the last index, Prev
            // ends up enabled.
            if (childPosition == ids.length - 1) {
                tvNextStateTrue();
                tvPreStateTrue();
            }
            if (childPosition != ids.length - 1 && childPosition !=0) {
                tvNextStateTrue();
                tvPreStateTrue();
            }
        }

        // With a single id, Prev is enabled only when childPosition is not 0.
        if (!selectIds.contains(",")) {
            if (childPosition == 0) {
                tvNextStateTrue();
                tvPreStateFalse();
            } else {
                tvNextStateTrue();
                tvPreStateTrue();
            }
        }
    }

    /**
     * Disables Prev and shows it in grey.
     */
    private void tvPreStateFalse() {
        tvPrePractise.setBackgroundResource(R.drawable.bg_999999);
        tvPrePractise.setTextColor(getResources().getColor(R.color.color_999999));
        tvPrePractise.setEnabled(false);
    }

    /**
     * Enables Prev and shows it in its pressed-state blue style.
     */
    private void tvPreStateTrue() {
        tvPrePractise.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
        tvPrePractise.setTextColor(getResources().getColor(R.color.color_00b5e9));
        tvPrePractise.setEnabled(true);
    }

    /**
     * Disables Next and shows it in grey.
     */
    private void tvNextStateFalse() {
        tvNextPractise.setBackgroundResource(R.drawable.bg_999999);
        tvNextPractise.setTextColor(getResources().getColor(R.color.color_999999));
        tvNextPractise.setEnabled(false);
    }

    /**
     * Enables Next and shows it in its pressed-state blue style.
     */
    private void tvNextStateTrue() {
        tvNextPractise.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
        tvNextPractise.setTextColor(getResources().getColor(R.color.color_00b5e9));
        tvNextPractise.setEnabled(true);
    }

    /**
     * Requests share content for the listed fields. Only the first returned item is used, and only
     * when the response code is "0" with a non-empty data list.
     */
    void getShareData(){
        showLoading();
        BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle","23").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        // Any other response, including an empty data list, shows the "no content"
                        // toast instead of opening the share sheet.
                        if (shareBean!=null&&"0".equals(shareBean.getCode())&&shareBean.getData()!=null&&shareBean.getData().size()>0){
                            String imgUrl = shareBean.getData().get(0).getPicture();
                            String targetUrl = shareBean.getData().get(0).getLink();
                            String title = shareBean.getData().get(0).getSubTitle();
                            String text = shareBean.getData().get(0).getMainTitle();
                            LaunchOperate.showShare(ReadPracticeActivity.this,text,title,imgUrl,targetUrl);
                        }else{
                            ToastUtils.showShort("无分享内容");
                        }
                        // The share tracking event is sent after every successful response,
                        // whether or not content was found.
                        CpsModel.cpsQuestion("分享习题", currentQuestionId, "", "", new QuestionAddInfo("", currentQuestionId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a request error, the loading indicator is hidden and a failure toast
                        // is shown; no tracking event is sent.
                        goneLoading();
                        ToastUtils.showShort("获取分享内容失败");
                    }
                });
    }
}
