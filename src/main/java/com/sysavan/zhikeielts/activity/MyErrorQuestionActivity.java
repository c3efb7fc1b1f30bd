/*
 * Shows the signed-in user's wrong-answer questions one at a time, with paging, a retry launcher,
 * deletion of mastered items and a full-size image viewer. loadData fetches the list with the app
 * token. processData takes the resulting MyErrorBean, keeps only rows whose subject id is "5", "6"
 * or "8", and loads the first one. Which detail request runs depends on the current row's subject
 * id: "6" goes to requestDataRead, "5" to requestDataListen and "8" to requestDataSpeak. Each of
 * those fills the shared title, question, image and counter views, and each keeps list and
 * currentPos as the single record of which question is on screen.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.listening.QuestionResultInfo;
import com.sysavan.zhikeielts.bean.myerrorbean.MyErrorBean;
import com.sysavan.zhikeielts.bean.myerrorbean.MyErrorRowsBean;
import com.sysavan.zhikeielts.bean.speak.SPractiseDetail;
import com.sysavan.zhikeielts.bean.speak.SPractiseInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.FitImageView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Explain:我的错题页面
 */

public class MyErrorQuestionActivity extends BaseNetActivity<MyErrorBean> {
    /**
     * Page index sent to getErrorQuestion; nothing in this class changes it, so only this one page
     * is ever requested.
     */
    private int pageCount = 0;
    /**
     * Page size passed with each list request, so at most this many rows come back from the one
     * request loadData makes.
     */
    private int pageSize = 1000;
    private TextView tvErrorQuestionPre, tvErrorQuestionNext, tvIcan, tvRetry, tvErrorCount;
    private FitImageView ivMyerrorquestion;
    private ImageView ivMaxIcon;
    private MarkdownView tvTitle,tvQuestion;
    /**
     * Filtered rows being browsed, rebuilt by processData and shrunk by the delete handler; it
     * stays null until processData sees a non-empty response, so every click handler that indexes
     * it depends on a successful load having happened.
     */
    private List<MyErrorRowsBean> list;
    /**
     * Index into list of the question now on screen; every detail request reads it for the
     * "n/total" counter, so it must be updated before the request is started.
     */
    private int currentPos;
    /**
     * Relative path only; every use prefixes UrlConfig.MediaHostUrl, both for display and for the
     * full-size viewer.
     */
    private String imgUrl;//问题标题图片路径
    /**
     * Exam names captured by the last successful detail load of each subject; the retry handler
     * passes the one matching the current subject, so it is null until a question of that subject
     * has loaded.
     */
    private String nameRead, nameListen, nameSpeak;
    /**
     * Placeholder shown whenever there is nothing to display: an empty or fully filtered list, a
     * detail response without data, or deletion of the last question.
     */
    private FrameLayout noDataView;
    /**
     * Holds the paging, retry and delete controls, and is hidden together with the no-data view
     * once there is no question to act on.
     */
    private RelativeLayout rlBottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before listeners are attached because the click handlers dereference
        // the fields that initViews fills.
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_myerrorquestion;
    }

    @Override
    public void refreshData() {
        // A refresh refetches the whole list, and processData then jumps back to the first
        // question.
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("我的错题本");
    }


    void initViews() {
        tvErrorQuestionPre = getViewById(R.id.tv_myerrorquestion_pre);
        tvErrorQuestionNext = getViewById(R.id.tv_myerrorquestion_next);
        tvIcan = getViewById(R.id.tv_myerrorquestion_ican);
        tvRetry = getViewById(R.id.tv_myerrorquestion_retry);
        tvErrorCount = getViewById(R.id.tv_myerror_count);
        ivMyerrorquestion = getViewById(R.id.iv_myerrorquestion);
        ivMaxIcon = getViewById(R.id.max);
        tvTitle = getViewById(R.id.tv_showtitle);
        tvQuestion = getViewById(R.id.tv_show);
        noDataView = getViewById(R.id.nodata_view);
        rlBottomMenu = getViewById(R.id.rl_bottom_menu);

    }

    void setListener() {
        //已掌握
        tvIcan.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showLoading();
                // The server id of the row (getId), not its question id, identifies the entry to
                // delete; the result is handled on the main thread, and failures go to the
                // inherited throwableAction.
                RetrofitManager.builder().delErrorQuestion(list.get(currentPos).getId(), ZhikeIeltsAPP.getToken()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SimpleStrinData>() {
                            @Override
                            public void call(SimpleStrinData delErrorQuestionBean) {
                                if (delErrorQuestionBean != null) {
                                    // Deletion counts only when the response code is "0" and data
                                    // is "1"; the local list changes only after that confirmation,
                                    // so a failed call leaves the browsing position untouched.
                                    if ("0".equals(delErrorQuestionBean.getCode()) && delErrorQuestionBean.getData().equals("1")) {
                                        ToastUtils.showShort("删除成功");
                                        list.remove(currentPos);
                                        // Deleting the only remaining question hides every content
                                        // view and restores the default header title.
                                        if(list.size()==0){
                                            noDataView.setVisibility(View.VISIBLE);
                                            rlBottomMenu.setVisibility(View.GONE);
                                            tvTitle.setVisibility(View.GONE);
                                            tvQuestion.setVisibility(View.GONE);
                                            ivMyerrorquestion.setVisibility(View.GONE);
                                            ivMaxIcon.setVisibility(View.GONE);
                                            mHeaderBuilder.setTitle("我的错题本");
                                            // goneLoading is called here because the return skips
                                            // the call at the end of this callback.
                                            goneLoading();
                                            return;
                                        }
                                        tvErrorCount.setText(currentPos + 1 + "/" + list.size() + "");
                                        //防止删除最后一题之后出现数组越界
                                        if(currentPos==list.size()){
                                            currentPos = currentPos - 1;
                                        }
                                        // Same subject-id dispatch as paging and processData; a
                                        // row with any other id would start no request, but
                                        // processData admits only these three.
                                        if ("6".equals(list.get(currentPos).getSubjectId())) {
                                            requestDataRead(String.valueOf(list.get(currentPos).getQuestionId()));
                                        } else if ("5".equals(list.get(currentPos).getSubjectId())) {
                                            requestDataListen(String.valueOf(list.get(currentPos).getQuestionId()));
                                        } else if ("8".equals(list.get(currentPos).getSubjectId())) {
                                            requestDataSpeak(String.valueOf(list.get(currentPos).getQuestionId()));
                                        }

                                    } else {
                                        ToastUtils.showShort("删除失败");
                                    }
                                }
                                // Also reached when the response body is null, so the spinner is
                                // cleared even when nothing changes.
                                goneLoading();

                            }
                        }, throwableAction);

            }
        });

        //再试一次
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The question id is wrapped in a one-element list with start index 0, so the
                // practice screen opens on just this question.
                String questionId = String.valueOf(list.get(currentPos).getQuestionId());
                if ("6".equals(list.get(currentPos).getSubjectId())) {
                    List<String> questionIdList = new ArrayList<>();
                    questionIdList.add(questionId);
                    // nameRead comes from the last reading-detail load, so the practice screen
                    // gets the exam name of the question currently shown.
                    LaunchOperate.openReadingPracticeA(MyErrorQuestionActivity.this, "", "", nameRead, questionIdList, 0, false, "answeringQuestion");
                } else if ("5".equals(list.get(currentPos).getSubjectId())) {
                    List<String> questionIdList = new ArrayList<>();
                    questionIdList.add(questionId);
                    LaunchOperate.openListenerPracticeA(MyErrorQuestionActivity.this, "", "", nameListen, questionIdList, 0, false, "answeringQuestion");
                } else if ("8".equals(list.get(currentPos).getSubjectId())) {
                    List<String> questionIdList = new ArrayList<>();
                    questionIdList.add(questionId);
                    // The speaking launcher takes one string argument fewer than the reading and
                    // listening launchers, and passes an empty mode string where they pass
                    // "answeringQuestion".
                    LaunchOperate.openSpeakPracticeA(MyErrorQuestionActivity.this, "", nameSpeak, questionIdList, 0, false, "");
                }

            }
        });

        //上一页
        tvErrorQuestionPre.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // True only at index 0, so moving back never goes below the first question.
                if (currentPos + 1 == 1) {
                    ToastUtils.showShort("已经是第一页了");
                } else {
                    // The index changes before the request starts, because the response handler
                    // reads currentPos to draw the counter.
                    currentPos--;
                    if ("6".equals(list.get(currentPos).getSubjectId())) {
                        requestDataRead(String.valueOf(list.get(currentPos).getQuestionId()));
                    } else if ("5".equals(list.get(currentPos).getSubjectId())) {
                        requestDataListen(String.valueOf(list.get(currentPos).getQuestionId()));
                    } else if ("8".equals(list.get(currentPos).getSubjectId())) {
                        requestDataSpeak(String.valueOf(list.get(currentPos).getQuestionId()));
                    }

                }

            }
        });

        //下一页
        tvErrorQuestionNext.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // True at the last index; e.g. with 4 questions, position 3 gives 3 + 1 == 4, so
                // paging forward stops there.
                if (currentPos + 1 == list.size()) {
                    ToastUtils.showShort("已经是最后一页了");
                } else {
                    currentPos++;
                    if ("6".equals(list.get(currentPos).getSubjectId())) {
                        requestDataRead(String.valueOf(list.get(currentPos).getQuestionId()));
                    } else if ("5".equals(list.get(currentPos).getSubjectId())) {
                        requestDataListen(String.valueOf(list.get(currentPos).getQuestionId()));
                    } else if ("8".equals(list.get(currentPos).getSubjectId())) {
                        requestDataSpeak(String.valueOf(list.get(currentPos).getQuestionId()));
                    }
                }
            }
        });

        //查看大图
        ivMyerrorquestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Opens whatever picture the last detail load stored in imgUrl; the image view is
                // only made visible when that path is non-empty.
                LaunchOperate.openImgScan(MyErrorQuestionActivity.this, UrlConfig.MediaHostUrl + imgUrl);
            }
        });
    }

    @Override
    protected void loadData() {
        // Fetches the list on the io scheduler and delivers on the main thread, so processData and
        // the error action can touch views directly.
        RetrofitManager.builder().getErrorQuestion(pageCount, pageSize, ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //网络异常显示网络错误，数据解析异常显示无数据
                        if (throwable instanceof HttpException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });

    }

    @Override
    protected void processData(MyErrorBean myErrorBean) {
        // A null bean or a non-"0" code returns silently and leaves the views as they were; the
        // error action is not involved.
        if (myErrorBean == null||!"0".equals(myErrorBean.getCode())) {
            return;
        }
        noDataView.setVisibility(View.GONE);

        if (myErrorBean.getData() != null && myErrorBean.getData().getRows().size() > 0) {
            // A fresh list replaces any earlier one, so a refresh never mixes old and new rows.
            list = new ArrayList<>();
            //只保留听力、阅读、口语题目
            for (int i = 0; i < myErrorBean.getData().getRows().size(); i++) {
                String subjectId = myErrorBean.getData().getRows().get(i).getSubjectId();
                if (!TextUtils.isEmpty(subjectId) && (subjectId.equals("5") || subjectId.equals("6") || subjectId.equals("8"))) {
                    // Only subject id, question id, row id and tag id are copied into new beans;
                    // no other field of the server rows is carried over.
                    MyErrorRowsBean bean = new MyErrorRowsBean();
                    bean.setSubjectId(myErrorBean.getData().getRows().get(i).getSubjectId());
                    bean.setQuestionId(myErrorBean.getData().getRows().get(i).getQuestionId());
                    bean.setId(myErrorBean.getData().getRows().get(i).getId());
                    bean.setTagId(myErrorBean.getData().getRows().get(i).getTagId());
                    list.add(bean);
                }
            }
            // Rows were returned but none had an admitted subject id; the bottom menu is hidden so
            // paging cannot index an empty list.
            if (list.isEmpty()) {
                noDataView.setVisibility(View.VISIBLE);
                rlBottomMenu.setVisibility(View.GONE);
                return;
            }
            // Browsing always restarts at the first question after a list load.
            currentPos = 0;
            if ("6".equals(list.get(currentPos).getSubjectId())) {
                requestDataRead(String.valueOf(list.get(currentPos).getQuestionId()));
            } else if ("5".equals(list.get(currentPos).getSubjectId())) {
                requestDataListen(String.valueOf(list.get(currentPos).getQuestionId()));
            } else if ("8".equals(list.get(currentPos).getSubjectId())) {
                requestDataSpeak(String.valueOf(list.get(currentPos).getQuestionId()));
            }

        } else {
            // A null data block or zero rows; the list field keeps whatever it held before.
            noDataView.setVisibility(View.VISIBLE);
            rlBottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one question's detail and fills the header title, counter, introduction, first
     * question text and picture; the spinner stays visible until the success branch finishes or
     * the error action runs.
     */
    void requestDataRead(String questionId) {
        showLoading();
        QuestionRetrofitManager.builder().getListenPractiseInfo(questionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionResultInfo>() {

                    @Override
                    public void call(QuestionResultInfo readPriticeDetailBean) {
                        // A response without data shows the no-data view but leaves the earlier
                        // question's views and counter in place.
                        if (readPriticeDetailBean.getData() == null) {
                            noDataView.setVisibility(View.VISIBLE);
                            goneLoading();
                        } else {
                            noDataView.setVisibility(View.GONE);
                            //试卷名称标题设置
                            mHeaderBuilder.setTitle(readPriticeDetailBean.getData().getName());
                            nameRead = readPriticeDetailBean.getData().getName();
                            // Counter is one-based; e.g. currentPos 0 with 4 rows reads "1/4".
                            tvErrorCount.setText(currentPos + 1 + "/" + list.size() + "");
                            //问题标题设置
                            try {
                                // Each part has its own try block, so a missing introduction (a
                                // null link throwing) hides only the title view and the question
                                // and picture are still drawn.
                                if (!TextUtils.isEmpty(readPriticeDetailBean.getData().getContent().getIntroduction().getText().trim())) {
                                    tvTitle.setVisibility(View.VISIBLE);
                                    String content = readPriticeDetailBean.getData().getContent().getIntroduction().getText().trim();
                                    tvTitle.loadIntroMdStyle(content);
                                } else {
                                    tvTitle.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                tvTitle.setVisibility(View.GONE);
                            }

                            //问题内容设置
                            try {
                                // Only the first entry of the question detail list is shown; an
                                // empty list throws, and the catch hides the question view.
                                if (!TextUtils.isEmpty(readPriticeDetailBean.getData().getContent().getQuestion_detail().get(0).getQuestion().getText().trim())) {
                                    tvQuestion.setVisibility(View.VISIBLE);
                                    String content = readPriticeDetailBean.getData().getContent().getQuestion_detail().get(0).getQuestion().getText().trim();
                                    tvQuestion.loadQuestionMd(content,"",null);
                                } else {
                                    tvQuestion.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                tvQuestion.setVisibility(View.GONE);
                            }


                            //图片设置
                            try {
                                // imgUrl is assigned before the emptiness check, so a question
                                // without a picture clears the path the full-size viewer would
                                // open.
                                imgUrl = readPriticeDetailBean.getData().getContent().getQuestion_detail().get(0).getQuestion().getPicture();
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ivMyerrorquestion.setVisibility(View.VISIBLE);
                                    ivMaxIcon.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(UrlConfig.MediaHostUrl + imgUrl, ivMyerrorquestion, ImgUtil.defaultOptions);
                                } else {
                                    ivMyerrorquestion.setVisibility(View.GONE);
                                    ivMaxIcon.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                ivMyerrorquestion.setVisibility(View.GONE);
                                ivMaxIcon.setVisibility(View.GONE);
                            }




                            // goneLoading runs only in the data branch here, and the null-data
                            // branch above calls it separately.
                            goneLoading();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //网络异常显示网络错误，数据解析异常显示无数据
                        if (throwable instanceof HttpException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            // On failure the earlier question's content stays on screen, but
                            // currentPos has already moved to the requested index.
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Same flow as requestDataRead, for rows with subject id "5", storing the exam name in
     * nameListen for the retry launcher.
     */
    void requestDataListen(String questionId) {
        showLoading();
        QuestionRetrofitManager.builder().getListenPractiseInfo(questionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionResultInfo>() {

                    @Override
                    public void call(QuestionResultInfo practiseInfo) {
                        if (practiseInfo.getData() == null) {
                            noDataView.setVisibility(View.VISIBLE);
                            goneLoading();
                        } else {
                            noDataView.setVisibility(View.GONE);
                            //试卷名称标题设置
                            mHeaderBuilder.setTitle(practiseInfo.getData().name);
                            nameListen = practiseInfo.getData().getName();
                            tvErrorCount.setText(currentPos + 1 + "/" + list.size() + "");
                            //问题标题设置
                            try {
                                if (!TextUtils.isEmpty(practiseInfo.getData().getContent().getIntroduction().getText().trim())) {
                                    tvTitle.setVisibility(View.VISIBLE);
                                    String content =  practiseInfo.getData().getContent().getIntroduction().getText().trim();
                                    tvTitle.loadIntroMdStyle(content);
                                } else {
                                    tvTitle.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                tvTitle.setVisibility(View.GONE);
                            }

                            //问题内容设置
                            try {
                                // As with reading, only the first question detail is rendered; a
                                // missing entry or text is caught and the view hidden.
                                if (!TextUtils.isEmpty(practiseInfo.getData().getContent().getQuestion_detail().get(0).getQuestion().getText().trim())) {
                                    tvQuestion.setVisibility(View.VISIBLE);
                                    String content = practiseInfo.getData().getContent().getQuestion_detail().get(0).getQuestion().getText().trim();
                                    tvQuestion.loadQuestionMd(content,"",null);
                                } else {
                                    tvQuestion.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                tvQuestion.setVisibility(View.GONE);
                            }

                            //图片设置
                            try {
                                // Replaces imgUrl even when empty, so the image viewer always
                                // refers to the question on screen.
                                imgUrl = practiseInfo.getData().getContent().getQuestion_detail().get(0).getQuestion().getPicture();
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ivMyerrorquestion.setVisibility(View.VISIBLE);
                                    ivMaxIcon.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(UrlConfig.MediaHostUrl + imgUrl, ivMyerrorquestion, ImgUtil.defaultOptions);
                                } else {
                                    ivMyerrorquestion.setVisibility(View.GONE);
                                    ivMaxIcon.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                ivMyerrorquestion.setVisibility(View.GONE);
                                ivMaxIcon.setVisibility(View.GONE);
                            }


                            goneLoading();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //网络异常显示网络错误，数据解析异常显示无数据
                        if (throwable instanceof HttpException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            // Transport failures (HTTP error, unknown host, timeout) show the
                            // network-error state, not the no-data view.
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Speaking variant: same header, counter and introduction handling, but its question detail
     * needs extra parsing before it can be shown, and the exam name is kept in nameSpeak.
     */
    void requestDataSpeak(String questionId) {
        showLoading();
        QuestionRetrofitManager.builder().getSpeakPractiseInfo(questionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SPractiseInfo>() {

                    @Override
                    public void call(SPractiseInfo practiseInfo) {
                        // Missing data shows the placeholder and stops the spinner, leaving
                        // previous content views unchanged.
                        if (practiseInfo.getData() == null) {
                            noDataView.setVisibility(View.VISIBLE);
                            goneLoading();
                        } else {
                            noDataView.setVisibility(View.GONE);
                            //试卷名称标题设置
                            mHeaderBuilder.setTitle(practiseInfo.getData().name);
                            nameSpeak = practiseInfo.getData().getName();
                            // Counter uses the same one-based form, e.g. position 2 of 5 reads
                            // "3/5".
                            tvErrorCount.setText(currentPos + 1 + "/" + list.size() + "");
                            //问题标题设置
                            try {
                                if (!TextUtils.isEmpty(practiseInfo.getData().getContent().getIntroduction().getText().trim())) {
                                    tvTitle.setVisibility(View.VISIBLE);
                                    String content = practiseInfo.getData().getContent().getIntroduction().getText().trim();
                                    tvTitle.loadIntroMdStyle(content);
                                } else {
                                    tvTitle.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                tvTitle.setVisibility(View.GONE);
                            }

                            //问题内容设置（question_detail 可能是数组也可能是单个对象）

                            SPractiseDetail spdetail = null;
                            try {
                                // The detail arrives as a raw JsonElement and is converted with
                                // Gson here, since it can be either an array or a single object.
                                JsonElement jsonElement = practiseInfo.getData().getContent().getQuestion_detail();

                                // For an array only the first element is used; an empty array
                                // leaves spdetail null and leads to the early return below.
                                if (jsonElement.isJsonArray()) {
                                    List<SPractiseDetail> details = new Gson().fromJson(jsonElement, new TypeToken<List<SPractiseDetail>>() {
                                    }.getType());
                                    if (details != null && details.size() > 0) {
                                        spdetail = details.get(0);
                                    }
                                } else {
                                    // A single object is parsed directly; a JSON null here yields
                                    // a null spdetail and also ends in the early return.
                                    spdetail = new Gson().fromJson(jsonElement, SPractiseDetail.class);
                                }
                                // With no detail there is nothing to show, so the question text
                                // and image views are hidden before returning.
                                if(spdetail==null){
                                    tvQuestion.setVisibility(View.GONE);
                                    ivMyerrorquestion.setVisibility(View.GONE);
                                    ivMaxIcon.setVisibility(View.GONE);
                                    goneLoading();
                                    // Returning from the success action skips the final
                                    // goneLoading, which is why it is called just above.
                                    return;
                                }

                                // If parsing threw before this point, spdetail is still null when
                                // the picture block runs, and that block's catch hides the image
                                // views.
                                if (!TextUtils.isEmpty(spdetail.getQuestion().getText().trim())) {
                                    tvQuestion.setVisibility(View.VISIBLE);
                                    String content = spdetail.getQuestion().getText().trim();
                                    tvQuestion.loadQuestionMd(content,"",null);
                                } else {
                                    tvQuestion.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                tvQuestion.setVisibility(View.GONE);
                            }

                            //图片设置
                            try {
                                // With a null spdetail, or a detail without a question, this
                                // dereference throws and the catch below hides both image views.
                                imgUrl = spdetail.getQuestion().getPicture();
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ivMyerrorquestion.setVisibility(View.VISIBLE);
                                    ivMaxIcon.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(UrlConfig.MediaHostUrl + imgUrl, ivMyerrorquestion, ImgUtil.defaultOptions);
                                } else {
                                    ivMyerrorquestion.setVisibility(View.GONE);
                                    ivMaxIcon.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                ivMyerrorquestion.setVisibility(View.GONE);
                                ivMaxIcon.setVisibility(View.GONE);
                            }


                            // Reached on every path through the data branch except the early
                            // return, which stops the spinner itself.
                            goneLoading();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //网络异常显示网络错误，数据解析异常显示无数据
                        if (throwable instanceof HttpException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            // Same error mapping as the list load: network failures show the error
                            // state, an IllegalStateException shows no data, and anything else
                            // also shows the error state.
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

}
