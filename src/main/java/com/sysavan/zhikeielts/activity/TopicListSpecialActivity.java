/*
 * Loads a special-practice topic list for one tag and subject, shows its named question groups in
 * an expandable list under an intro header, and marks each item with its answer status. onCreate
 * builds the list and its header views. loadData reads the intent extras and subscribes to the
 * network request on the main thread. processData copies the response into lists, fills the
 * header, title and adapter, and then calls requestDataAnswerStatus. That status request also runs
 * on every onResume, and onDestroy cancels the latest one. Both callbacks work on the shared
 * adapter, tagId and subjectId fields.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.SpecialIntroduceAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerStatusBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.DatasBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.ExtraInfoBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.QuestionsBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.TopicListSpecialBean;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 专项进阶
 */
public class TopicListSpecialActivity extends BaseNetActivity<TopicListSpecialBean> {
    /**
     * Shows a header view added in initViews; its adapter is built only from questionsBeanListTwo.
     */
    private ExpandableListView topicSpecialListItems;
    /**
     * Read from the intent in loadData and passed to both the list request and the status request.
     */
    private String tagId;
    /**
     * Chooses the list endpoint in loadData; it is also sent as a string to the answer-status
     * request.
     */
    private int subjectId;
    private int questionTypeId;
    private String url;
    private SpecialIntroduceAdapter adapter;
    private boolean isChecked = false;
    /**
     * Holds copies of the groups whose classification name is empty; processData rebuilds it on
     * each response.
     */
    private List<QuestionsBean> questionsBeanList;
    /**
     * Holds copies of the groups with a non-empty classification name; this is the list the
     * adapter displays.
     */
    private List<QuestionsBean> questionsBeanListTwo;
    /**
     * Source of the header's intro text and picture URL; it may be null, in which case the header
     * is left untouched.
     */
    private ExtraInfoBean extraInfo;
    private TextView tvIntroduceContent;
    private TextView tvIntroduce;
    private ImageView introImgView;
    private int lineCount;
    /**
     * 标题栏
     */
    private ToolBarActivity.HeaderBuilder builder;
    /**
     * The tag alias from the response, passed to the adapter and shown as the title.
     */
    private String name;
    private String dest;
    /**
     * The response's question groups as returned, kept without copying.
     */
    private List<QuestionsBean> questions;

    /**
     * 用于批量请求是否已做的题目状态
     */
    private List<AnswerStatusBean.DataBean> answerQuestionIdsList;
    /**
     * 用于单独请求是否已做的题目状态
     */
    private List<Map<String, String>> answerPaperIdList;
    /**
     * Only the most recently started status request is stored here, and only that one is cancelled
     * in onDestroy.
     */
    private Subscription answerStatusSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here so the header text and image views exist before processData
        // writes into them.
        initViews();

    }

    private void initViews() {
        topicSpecialListItems = (ExpandableListView) getViewById(R.id.el_knowledge_introduce_items);
        // The header is inflated without a parent and added before setAdapter is called in
        // processData; older ListView versions require headers to be added before an adapter is
        // set.
        final View tvHeadView = getLayoutInflater().inflate(R.layout.activity_knowledge_introduce_content, null);

        //向ListView中添加头布局
        topicSpecialListItems.addHeaderView(tvHeadView);
        /**
         * 专项进阶头布局中的控件
         */
        tvIntroduceContent = (TextView) tvHeadView.findViewById(R.id.tv_knowledge_introduce_content);
        tvIntroduce = (TextView) tvHeadView.findViewById(R.id.tv_knowledge_introduce);
        //专项进阶头布局的图片
        introImgView = (ImageView) tvHeadView.findViewById(R.id.iv_intro);
    }

    @Override
    protected void loadData() {
        // A missing subjectId becomes 0, which falls into the default branch, so no request is
        // sent.
        tagId = getIntent().getStringExtra("tagId");
        subjectId = getIntent().getIntExtra("subjectId", 0);
        questionTypeId = getIntent().getIntExtra("questionTypeId", 0);
        // When offline, only the network error view is shown and no request is made.
        if (!NetUtil.isNetworkConnected()) {
            showNetError();
        } else {
            // Subjects 5 and 6 use the plain special list; 7 and 8 call getSpecialReadWridteList,
            // which also sends questionTypeId.
            switch (subjectId) {
                case 5:
                case 6:
                    // Results are observed on the main thread because processData changes views;
                    // this activity is the subscriber and throwableAction receives errors.
                    QuestionRetrofitManager.builder().getSpecialList(tagId, subjectId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this, throwableAction);
                    break;
                case 7:
                case 8:
                    QuestionRetrofitManager.builder().getSpecialReadWridteList(tagId, subjectId, questionTypeId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this, throwableAction);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void processData(TopicListSpecialBean topicListSpecialBean) {
        if (topicListSpecialBean != null) {
            int code = topicListSpecialBean.getCode();
            // Code 10 shows a login-expired toast and opens the login screen, and nothing else is
            // rendered.
            if (code == 10) {
                ToastUtils.showShort("登录失效，请重新登录！");
                LaunchOperate.openLoginActivity(this);
            } else {
                // A null or empty questions list leaves the screen as it is and skips the status
                // request.
                if (topicListSpecialBean.getData().getQuestions() != null && topicListSpecialBean.getData().getQuestions().size() != 0) {
                    questionsBeanList = new ArrayList<QuestionsBean>();
                    questionsBeanListTwo = new ArrayList<QuestionsBean>();
                    if (topicListSpecialBean.getData().getQuestions() != null && topicListSpecialBean.getData().getQuestions().size() > 0) {
                        // Each group is copied into a new QuestionsBean whose DatasBean entries
                        // carry only id, tagId, examinationId, subjectId and name. For example,
                        // groups named "" and "Maps" go to questionsBeanList and
                        // questionsBeanListTwo respectively.
                        for (int i = 0; i < topicListSpecialBean.getData().getQuestions().size(); i++) {
                            List<DatasBean> datasBeanList = new ArrayList<>();
                            QuestionsBean questionsBean = new QuestionsBean();
                            if (topicListSpecialBean.getData().getQuestions().get(i).getClassificationName().equals("")) {
                                List<DatasBean> datas = topicListSpecialBean.getData().getQuestions().get(i).getDatas();
                                for (int j = 0; j < datas.size(); j++) {
                                    DatasBean datasBean = new DatasBean();
                                    datasBean.setId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getId());
                                    datasBean.setTagId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getTagId());
                                    datasBean.setExaminationId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getExaminationId());
                                    datasBean.setSubjectId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getSubjectId());
                                    datasBean.setName(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getName());
                                    datasBeanList.add(datasBean);
                                    questionsBean.setClassificationName(topicListSpecialBean.getData().getQuestions().get(i).getClassificationName());
                                    questionsBean.setDatas(datasBeanList);
                                }
                                questionsBeanList.add(questionsBean);
                            }
                            // This test is the exact opposite of the one above, so each group
                            // lands in exactly one of the two lists. Because the name and datas
                            // are set inside the inner loop, a group with no datas is added
                            // without them.
                            if (!topicListSpecialBean.getData().getQuestions().get(i).getClassificationName().equals("")) {
                                List<DatasBean> datas = topicListSpecialBean.getData().getQuestions().get(i).getDatas();
                                for (int j = 0; j < datas.size(); j++) {
                                    DatasBean datasBean = new DatasBean();
                                    datasBean.setId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getId());
                                    datasBean.setTagId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getTagId());
                                    datasBean.setExaminationId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getExaminationId());
                                    datasBean.setSubjectId(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getSubjectId());
                                    datasBean.setName(topicListSpecialBean.getData().getQuestions().get(i).getDatas().get(j).getName());
                                    datasBeanList.add(datasBean);
                                    questionsBean.setClassificationName(topicListSpecialBean.getData().getQuestions().get(i).getClassificationName());
                                    questionsBean.setDatas(datasBeanList);
                                }
                                questionsBeanListTwo.add(questionsBean);
                            }
                        }
                    }
                    //头布局
                    extraInfo = topicListSpecialBean.getData().getTagInfo().getExtraInfo();
                    //专项进阶的介绍和图片
                    if (extraInfo != null) {
                        tvIntroduceContent.setText(extraInfo.getQuestion_type_introduction());
                        String urls = extraInfo.getPic_url();
                        // The image loads asynchronously using the shared default display options
                        // from ImgUtil.
                        ImageLoader.getInstance().displayImage(urls, introImgView, ImgUtil.defaultOptions);
                    }
                    questions = topicListSpecialBean.getData().getQuestions();
                    name = topicListSpecialBean.getData().getTagInfo().getAlias();
                    // Relies on initTitleBar having already stored builder.
                    builder.setTitle(topicListSpecialBean.getData().getTagInfo().getAlias());
                    // The adapter also receives tagId and the alias alongside the named groups.
                    adapter = new SpecialIntroduceAdapter(this, questionsBeanListTwo, tagId, name);
                    //设置专项进阶的适配器
                    topicSpecialListItems.setAdapter(adapter);
                    //默认展开ListView
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        topicSpecialListItems.expandGroup(i);
                    }
                    // The status request is started only after the adapter exists, because its
                    // callback writes into the adapter.
                    requestDataAnswerStatus();
                }
            }
        }
    }

    /**
     * 该页面展示知识点时，要请求多个做题状态
     * 根据返回的做题状态，通过adapter的setStatus更新图标显示
     */
    private void requestDataAnswerStatus() {
        //请求做题状态
        answerStatusSubscription = RetrofitManager.builder().getAnswerStatus(ZhikeIeltsAPP.getToken(), tagId, subjectId + "", "qt")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<AnswerStatusBean>() {
                            @Override
                            public void call(AnswerStatusBean answerStatusBean) {
                                // Any exception in this handler is caught and ignored. That
                                // includes a call made before processData has created the adapter,
                                // such as from onResume.
                                try {
                                    if (answerStatusBean != null) {
                                        //做题状态数组的获取
                                        answerQuestionIdsList = answerStatusBean.getData();
                                        answerPaperIdList = new ArrayList<>();
                                        List<Map<String, Integer>> answerStatusList = new ArrayList<Map<String, Integer>>();
                                        String code = answerStatusBean.getCode();
                                        // Only code "0" changes the adapter; any other code leaves
                                        // the icons as they were.
                                        if ("0".equals(code)) {
                                            if (answerStatusBean.getData() != null) {
                                                for (int i = 0; i < answerQuestionIdsList.size(); i++) {
                                                    // An entry whose progress is below totalAnswers is
                                                    // unfinished. It is stored in answerPaperIdList as
                                                    // practiceId mapped to "status,id"; for example,
                                                    // status 1 and id 42 give "1,42".
                                                    if (answerStatusBean.getData().get(i).getProgress() < answerStatusBean.getData().get(i).getTotalAnswers()) {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        String practiceCode = answerStatusBean.getData().get(i).getPracticeId();
                                                        int status = answerStatusBean.getData().get(i).getStatus();
                                                        int questionId = answerStatusBean.getData().get(i).getId();
                                                        String putMap = status + "," + questionId;
                                                        map.put(practiceCode, putMap);
                                                        answerPaperIdList.add(map);
                                                    } else if (answerStatusBean.getData().get(i).getProgress() >= answerStatusBean.getData().get(i).getTotalAnswers()) {
                                                        Map<String, Integer> map = new HashMap<String, Integer>();
                                                        String questionsCode = "";
                                                        List<Integer> answerQuestionIds = answerStatusBean.getData().get(i).getAnswerQuestionIds();
                                                        for (int j = 0; j < answerQuestionIds.size(); j++) {
                                                            String answerQuestionId = String.valueOf(answerQuestionIds.get(j));
                                                            questionsCode = questionsCode + answerQuestionId + ",";
                                                        }
                                                        // Drops the trailing comma, so ids 12, 15 and 20
                                                        // become "12,15,20". An entry with an empty
                                                        // answerQuestionIds list is skipped.
                                                        if (questionsCode.length() > 0) {
                                                            questionsCode = questionsCode.substring(0, questionsCode.length() - 1);
                                                            map.put(questionsCode, 3);
                                                            answerStatusList.add(map);
                                                        }
                                                    }
                                                }

                                            }
                                            // setStatus receives only the finished entries, and
                                            // receives an empty list when data is null;
                                            // answerPaperIdList stays in the field.
                                            adapter.setStatus(answerStatusList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            // Errors are ignored, so the status icons keep their previous state.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is re-requested every time the activity resumes, so icons reflect answers
        // made on other screens.
        requestDataAnswerStatus();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the status callback from touching the adapter after the activity is
        // destroyed.
        if (answerStatusSubscription != null) {
            answerStatusSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Stored for processData, which sets the title from the tag alias.
        this.builder = builder;
    }

    @Override
    public void refreshData() {
        // Rereads the intent extras and repeats the list request; processData then rebuilds the
        // lists and the adapter.
        loadData();
    }

    @Override
    protected int getContentResId() {
        // This layout must contain el_knowledge_introduce_items, which initViews looks up.
        return R.layout.activity_topic_library_special;
    }
}
