/*
 * Shows the practices of one question package, grouped by section and filtered to a single
 * subject, in an expandable list, and opens the matching practice screen when a row is tapped.
 * loadData fetches the package, and processData builds the filtered groups, sets the adapter,
 * expands every group and, for a logged-in user, asks for the answer status of the shown
 * practices. getStatus marks finished practices on the adapter and stores in-progress answer paper
 * ids in answerPaperIdList. The child click handler reads that list to pass a resume id, and
 * branches on the practice subject id (8, 7, 6 or 5) to one of four launch routes.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.IeltsReallyQuestionListSectionAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerStatusBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * processData receives the fetched package as this bean type.
 */
public class ReallyQuesListSecActivity extends BaseNetActivity<ReallyQuesListSecBean> {

    private ExpandableListView elReallyQuestion;
    /**
     * Every group built from the response, including groups that ended up with no practice of the
     * current subject and so have no name.
     */
    private List<ReallyQuesListSecListBean> list;
    private IeltsReallyQuestionListSectionAdapter adapter;
    /**
     * Only the named, non-empty groups of list; it backs the adapter, so the group and child
     * positions in click callbacks index straight into it.
     */
    private List<ReallyQuesListSecListBean> listNew;
    /**
     * Subject used to filter practices; read from the intent with a default of 0, so without the
     * extra only practices whose subject id is 0 would be kept.
     */
    private int subjectId;
    /**
     * Stays null until a status response arrives; each entry is a one-key map from practice id to
     * a "status,id" string for an in-progress practice.
     */
    private List<Map<String, String>> answerPaperIdList;
    /**
     * Set from the package data in processData and passed only to the listening launch.
     */
    private String textBookId;
    private String textBookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_ieltsreallyquestionsection;
    }

    void initViews() {
        elReallyQuestion = (ExpandableListView) getViewById(R.id.el_ieltsreallyquestion);
        subjectId = getIntent().getIntExtra("subjectId",0);
    }

    /**
     * 每道题的点击事件
     */
    void setListener() {
        // Rows are only clickable after processData has filled listNew, since every lookup below
        // reads from it.
        elReallyQuestion.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Anonymous users never reach a practice screen; they go to login and the click is
                // still consumed.
                if (ZhikeIeltsAPP.isLogin()) {
                    String practiceId = listNew.get(groupPosition).getPractices().get(childPosition).getId();
                    String fasciculeName = listNew.get(groupPosition).getName();
                    String practiceName = listNew.get(groupPosition).getPractices().get(childPosition).getName();
                    String subjectId = String.valueOf(listNew.get(groupPosition).getPractices().get(childPosition).getSubjectId());
                    String tagId = listNew.get(groupPosition).getPractices().get(childPosition).getTagId();
                    // The subject id of the tapped practice picks the launch route; any other
                    // value does nothing.
                    switch (listNew.get(groupPosition).getPractices().get(childPosition).getSubjectId()) {
                        case 8:  //--------------------口语--------------------
                            String answerPaperIdSpeak = "";
                            // Speaking and listening receive the question ids as a list, while
                            // writing and reading receive them joined into one string.
                            List<String> practiseIds = new ArrayList<>();
                            for (int i = 0; i < listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().size(); i++) {
                                practiseIds.add(String.valueOf(listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().get(i).getId()));
                            }
                            // The only difference between the two branches is the boolean passed
                            // to the launch: true when the practice has more than one question.
                            if (practiseIds.size() > 1) {
                                if (answerPaperIdList != null && answerPaperIdList.size() > 0) {
                                    for (int i = 0; i < answerPaperIdList.size(); i++) {
                                        Map<String, String> map = answerPaperIdList.get(i);
                                        try {
                                            Set<String> set = map.keySet();
                                            Iterator<String> iter = set.iterator();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                // For a stored value of "2,57" the split gives "57"
                                                // as the resume id. A key that contains the practice
                                                // id without equalling it makes map.get return null,
                                                // and the resulting exception skips to the next map.
                                                // When several maps match, the last one wins.
                                                if (key.contains(practiceId)) {
                                                    answerPaperIdSpeak = map.get(practiceId).split(",")[1];
                                                }
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }
                                    LaunchOperate.openSpeakPracticeA(ReallyQuesListSecActivity.this, practiceId, fasciculeName+" "+practiceName, practiseIds, 0, true, answerPaperIdSpeak);
                                } else {
                                    // No status has been loaded or nothing is in progress, so an
                                    // empty resume id is passed.
                                    LaunchOperate.openSpeakPracticeA(ReallyQuesListSecActivity.this, practiceId, fasciculeName+" "+practiceName, practiseIds, 0, true, "");
                                }
                            } else {
                                if (answerPaperIdList != null && answerPaperIdList.size() > 0) {
                                    for (int i = 0; i < answerPaperIdList.size(); i++) {
                                        Map<String, String> map = answerPaperIdList.get(i);
                                        try {
                                            Set<String> set = map.keySet();
                                            Iterator<String> iter = set.iterator();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                if (key.contains(practiceId)) {
                                                    answerPaperIdSpeak = map.get(practiceId).split(",")[1];
                                                }
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }
                                    LaunchOperate.openSpeakPracticeA(ReallyQuesListSecActivity.this, practiceId, fasciculeName+" "+practiceName, practiseIds, 0, false, answerPaperIdSpeak);
                                } else {
                                    LaunchOperate.openSpeakPracticeA(ReallyQuesListSecActivity.this, practiceId, fasciculeName+" "+practiceName, practiseIds, 0, false, "");
                                }
                            }
                            break;
                        case 7: //--------------------写作--------------------
                            // Question ids 11 and 12 build "11,12," and the trim below leaves
                            // "11,12".
                            String idsWrite = "";
                            for (int i = 0; i < listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().size(); i++) {
                                idsWrite = idsWrite + listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().get(i).getId() + ",";
                            }
                            // The guard keeps an empty id list from reaching substring(0, -1),
                            // which would throw.
                            if (!TextUtils.isEmpty(idsWrite)) {
                                idsWrite = idsWrite.substring(0, idsWrite.length() - 1);
                            }
                            // Writing is launched without any resume id from answerPaperIdList.
                            LaunchOperate.openIeltsWriteDetailActivity(ReallyQuesListSecActivity.this, idsWrite, 0, "answeringQuestion");
                            break;
                        case 6: //--------------------阅读--------------------
                            String questionIdsRead = "";
                            String answerPaperId = "";
                            for (int i = 0; i < listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().size(); i++) {
                                questionIdsRead = questionIdsRead + listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().get(i).getId() + ",";
                            }
                            if (!TextUtils.isEmpty(questionIdsRead)) {
                                questionIdsRead = questionIdsRead.substring(0, questionIdsRead.length() - 1);
                            }
                            // Same resume-id lookup as for speaking, but without a split on
                            // question count.
                            if (answerPaperIdList != null && answerPaperIdList.size() > 0) {
                                for (int i = 0; i < answerPaperIdList.size(); i++) {
                                    Map<String, String> map = answerPaperIdList.get(i);
                                    try {
                                        Set<String> set = map.keySet();
                                        Iterator<String> iter = set.iterator();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.contains(practiceId)) {
                                                answerPaperId = map.get(practiceId).split(",")[1];
                                            }
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
                                // The section and practice names joined by a space form the screen
                                // title; the string subjectId and tagId come from the tapped
                                // practice.
                                LaunchOperate.openReadPracticeActivity(ReallyQuesListSecActivity.this, questionIdsRead, practiceId, subjectId, tagId,0, 1002, answerPaperId,fasciculeName+" "+practiceName);
                            } else {
                                LaunchOperate.openReadPracticeActivity(ReallyQuesListSecActivity.this, questionIdsRead, practiceId, subjectId, tagId,0, 1002, "",fasciculeName+" "+practiceName);
                            }
                            break;
                        case 5: //--------------------听力--------------------
                            String answerPaperIdListen = "";
                            List<String> idsListen = new ArrayList<>();
                            for (int i = 0; i < listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().size(); i++) {
                                idsListen.add(String.valueOf(listNew.get(groupPosition).getPractices().get(childPosition).getQuestions().get(i).getId()));
                            }
                            // As with speaking, only the boolean differs between single- and
                            // multi-question listening practices.
                            if (idsListen.size() > 1) {
                                if (answerPaperIdList != null && answerPaperIdList.size() > 0) {
                                    for (int i = 0; i < answerPaperIdList.size(); i++) {
                                        Map<String, String> map = answerPaperIdList.get(i);
                                        try {
                                            Set<String> set = map.keySet();
                                            Iterator<String> iter = set.iterator();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                if (key.contains(practiceId)) {
                                                    answerPaperIdListen = map.get(practiceId).split(",")[1];
                                                }
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }
                                    // Listening also receives the package id and name stored by
                                    // processData.
                                    LaunchOperate.openListenerPracticeA(ReallyQuesListSecActivity.this,textBookId,textBookName, answerPaperIdListen, practiceId, fasciculeName+" "+practiceName, idsListen, 0, true,"answeringQuestion");
                                } else {
                                    LaunchOperate.openListenerPracticeA(ReallyQuesListSecActivity.this,textBookId,textBookName, "", practiceId, fasciculeName+" "+practiceName, idsListen, 0, true,"answeringQuestion");
                                }
                            } else {
                                if (answerPaperIdList != null && answerPaperIdList.size() > 0) {
                                    for (int i = 0; i < answerPaperIdList.size(); i++) {
                                        Map<String, String> map = answerPaperIdList.get(i);
                                        try {
                                            Set<String> set = map.keySet();
                                            Iterator<String> iter = set.iterator();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                if (key.contains(practiceId)) {
                                                    answerPaperIdListen = map.get(practiceId).split(",")[1];
                                                }
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }
                                    LaunchOperate.openListenerPracticeA(ReallyQuesListSecActivity.this,textBookId,textBookName, answerPaperIdListen, practiceId, fasciculeName+" "+practiceName, idsListen, 0, false,"answeringQuestion");
                                } else {
                                    LaunchOperate.openListenerPracticeA(ReallyQuesListSecActivity.this,textBookId,textBookName, "", practiceId, fasciculeName+" "+practiceName, idsListen, 0, false,"answeringQuestion");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    LaunchOperate.openLoginActivity(ReallyQuesListSecActivity.this);
                }

                // Returning true marks the click as handled in both the logged-in and login paths.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        // The package to load comes from the "id" extra of the launching intent.
        int packageId = getIntent().getExtras().getInt("id");
        // The request runs on the IO scheduler and results are delivered on the main thread; the
        // activity itself is passed as the success handler.
        QuestionRetrofitManager.builder().getIeltsReallyQuestionListSection(packageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network failures show the network error view and an
                        // IllegalStateException shows the no-data view. Any other error also
                        // shows the network error view.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        // The trace is printed for every error after the matching view is shown.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 听说读写的状态
     */
    void getStatus(String practiceIds, int type) {
        // The subject id is sent as the type, so statuses are requested for the same subject the
        // list was filtered to.
        RetrofitManager.builder().getPracticeStatus(ZhikeIeltsAPP.getToken(), practiceIds, String.valueOf(type)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnswerStatusBean>() {
                    @Override
                    public void call(AnswerStatusBean answerStatusBean) {
                        // A fresh list on each response drops resume ids left from an earlier
                        // request.
                        answerPaperIdList = new ArrayList<>();
                        Map<String, Integer> answerStatusList = new HashMap<>();
                        if (answerStatusBean != null) {
                            // Only a response code of "0" with non-null data updates anything;
                            // otherwise the adapter keeps its previous status marks.
                            if (("0").equals(answerStatusBean.getCode())) {
                                if (answerStatusBean.getData() != null) {
                                    for (int i = 0; i < answerStatusBean.getData().size(); i++) {
                                        // Status 2 entries are kept as "status,id" strings for
                                        // resuming on click. Status 3 entries go to the adapter as
                                        // done. All other statuses are dropped.
                                        if (answerStatusBean.getData().get(i).getStatus() == 2) {
                                            Map<String, String> map = new HashMap<>();
                                            // A status 2 entry with id 57 for practice "p1" is
                                            // stored as {"p1": "2,57"}, which the click handler
                                            // splits to get "57".
                                            map.put(answerStatusBean.getData().get(i).getPracticeId(), answerStatusBean.getData().get(i).getStatus() + "," + answerStatusBean.getData().get(i).getId());
                                            answerPaperIdList.add(map);
                                        } else if (answerStatusBean.getData().get(i).getStatus() == 3) {
                                            answerStatusList.put(answerStatusBean.getData().get(i).getPracticeId(), 1);
                                        }
                                    }
                                    // This runs only after processData has created the adapter,
                                    // because getStatus is only called from there.
                                    adapter.setStatus(answerStatusList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }


                    }
                }, throwableAction);
    }

    @Override
    protected void processData(ReallyQuesListSecBean listBean) {
        goneLoading();
        // Loading is hidden first, so an empty package simply returns and the list stays as it
        // was.
        if (listBean == null || listBean.getData().getList() == null || listBean.getData().getList().size() == 0) {
            return;
        }
        textBookId = String.valueOf(listBean.getData().getId());
        textBookName = String.valueOf(listBean.getData().getName());
        list = new ArrayList<>();
        if (listBean.getData().getList() != null && listBean.getData().getList().size() > 0) {
            for (int i = 0; i < listBean.getData().getList().size(); i++) {

                // Sections with no practices are skipped entirely and never reach list.
                if (listBean.getData().getList().get(i).getPractices() != null && listBean.getData().getList().get(i).getPractices().size() > 0) {
                    List<ReallyQuesListSecPraBean> beanPracticeList = new ArrayList<>();
                    ReallyQuesListSecListBean bean = new ReallyQuesListSecListBean();
                    for (int j = 0; j < listBean.getData().getList().get(i).getPractices().size(); j++) {

                        // With subjectId 5 and a section whose practices have subject ids 5, 6 and
                        // 5, the copied section keeps only the two subject 5 practices.
                        if (listBean.getData().getList().get(i).getPractices().get(j).getSubjectId() == subjectId) {
                            ReallyQuesListSecPraBean beanPractice = new ReallyQuesListSecPraBean();
                            beanPractice.setName(listBean.getData().getList().get(i).getPractices().get(j).getName());
                            beanPractice.setSubjectId(listBean.getData().getList().get(i).getPractices().get(j).getSubjectId());
                            beanPractice.setQuestions(listBean.getData().getList().get(i).getPractices().get(j).getQuestions());
                            beanPractice.setSubjectId(listBean.getData().getList().get(i).getPractices().get(j).getSubjectId());
                            beanPractice.setListId(listBean.getData().getList().get(i).getPractices().get(j).getListId());
                            beanPractice.setId(listBean.getData().getList().get(i).getPractices().get(j).getId());
                            beanPractice.setQuestionPackageId(listBean.getData().getList().get(i).getPractices().get(j).getQuestionPackageId());
                            beanPractice.setTagId(listBean.getData().getList().get(i).getPractices().get(j).getTagId());
                            beanPracticeList.add(beanPractice);
                            // The section name is set only when a practice matches, so a section
                            // with no match is added unnamed and filtered out below.
                            bean.setName(listBean.getData().getList().get(i).getName());
                            bean.setPractices(beanPracticeList);
                        }
                    }
                    list.add(bean);
                }
            }

            listNew = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // The name check and the practices check together keep only sections that had at
                // least one matching practice.
                if (!TextUtils.isEmpty(list.get(i).getName()) && list.get(i).getPractices() != null && list.get(i).getPractices().size() > 0) {
                    listNew.add(list.get(i));
                }
            }
            // The no-data view is shown but the adapter is still set, with zero groups.
            if (listNew.size() == 0) {
                showNoData();
            }
            adapter = new IeltsReallyQuestionListSectionAdapter(this, listNew);
            elReallyQuestion.setAdapter(adapter);

            // Every group is expanded up front so all practices are visible without tapping
            // headers.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                elReallyQuestion.expandGroup(i);
            }

            // The same name check as for listNew limits the ids to practices actually shown; two
            // practices 101 and 102 give "101,102".
            String practiceids = "";
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getName()) && list.get(i).getPractices().size() > 0) {
                    for (int j = 0; j < list.get(i).getPractices().size(); j++) {
                        practiceids = practiceids + list.get(i).getPractices().get(j).getId() + ",";
                    }
                }
            }
            // Trims the trailing comma; an empty string is left as it is.
            if (!TextUtils.isEmpty(practiceids)) {
                practiceids = practiceids.substring(0, practiceids.length() - 1);
            }
            // Status needs the user token, so it is only requested when logged in.
            if (ZhikeIeltsAPP.isLogin()) {
                getStatus(practiceids,subjectId);
            }
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // The toolbar title is the package name from the "name" extra.
        String packageName = getIntent().getExtras().getString("name");
        builder.setTitle(packageName);
    }

    @Override
    public void refreshData() {
        // A refresh repeats the whole fetch, which rebuilds the list, the adapter and the status.
        loadData();
    }
}
