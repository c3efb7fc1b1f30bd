/*
 * Lists the practices of one section and launches the practice screen that matches the tapped
 * practice's subject, but only for a logged-in user. The section arrives serialized in the intent,
 * so the list is built locally in onCreate with no load request. The only request is the
 * completion-status lookup, which reruns on every onResume so the marks reflect practices finished
 * on screens opened from here. getIntentData must run before processData because it fills
 * sectionPras and practiceIds. The latest status subscription is kept so onDestroy can unsubscribe
 * it.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ReallyQuesSectionAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerStatusBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReallyQuesSectionActivity extends BaseLoadActivity {

    private RecyclerListView rlvReallyQuesSection;
    private ReallyQuesListSecListBean section;
    private String textBookId;
    private String textBookName;
    /**
     * Practices of the section in display order. Adapter positions index into this list.
     */
    private List<ReallyQuesListSecPraBean> sectionPras;
    private ReallyQuesSectionAdapter quesSectionAdapter;
    /**
     * Practice ids joined for the status request. For example, ids 11 and 12 give "11, 12", with a
     * space after the comma.
     */
    private String practiceIds;
    /**
     * Maps a practice id to 1 when finished and 0 otherwise. It is rebuilt on each status
     * response.
     */
    private Map<String, Integer> praStatuMap;
    /**
     * Holds only the most recent status request, because each onResume replaces it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getIntentData();
        // Needs both the view from initViews and the practices from getIntentData, hence this
        // order.
        processData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is fetched here, not in onCreate, so it runs on first display and again whenever
        // the user returns.
        getStatus();
    }

    private void initViews() {
        rlvReallyQuesSection = (RecyclerListView) getViewById(R.id.rlv_really_ques_section);
    }

    private void setListener() {
        rlvReallyQuesSection.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A logged-out user is sent to login, and the tap does nothing else.
                if(!ZhikeIeltsAPP.isLogin()){
                    LaunchOperate.openLoginActivity(ReallyQuesSectionActivity.this);
                }else {
                    ReallyQuesListSecPraBean sectionPra = sectionPras.get(position);
                    String fasciculeName = section.getName();
                    String practiceId = sectionPra.getId();
                    String practiceName = sectionPra.getName();

                    // Question ids are collected as strings in the practice's own order.
                    List<String> questionIds = new ArrayList<>();
                    for (int i = 0; i < sectionPra.getQuestions().size(); i++) {
                        questionIds.add(String.valueOf(sectionPra.getQuestions().get(i).getId()));
                    }

                    // Subject ids 5 to 8 match the subjects named in the status request. Any other
                    // subject id makes the tap do nothing.
                    switch (sectionPra.getSubjectId()) {
                        case 5:
                            //听力
                            LaunchOperate.openListenerPracticeA(ReallyQuesSectionActivity.this, textBookId, textBookName, "", practiceId, fasciculeName + " " + practiceName, questionIds, 0, true, "answeringQuestion");
                            break;
                        // Unlike listening, reading passes empty strings in place of the textbook
                        // id and name.
                        case 6:
                            //阅读
                            LaunchOperate.openReadingPracticeA(ReallyQuesSectionActivity.this, "", "", "", practiceId, fasciculeName + " " + practiceName, questionIds, 0, true, "answeringQuestion");
                            break;
                        case 7:
                            //写作
                            String ids = questionIds.toString().replace("[", "").replace("]", "");
                            LaunchOperate.openIeltsWriteDetailActivity(ReallyQuesSectionActivity.this, ids, 0, "answeringQuestion");
                            break;
                        // Speaking passes an empty final string where the other subjects pass
                        // answeringQuestion.
                        case 8:
                            //口语
                            LaunchOperate.openSpeakPracticeA(ReallyQuesSectionActivity.this, practiceId, fasciculeName + " " + practiceName, questionIds,0,true,"");
                            break;
                    }
                }
            }
        });
    }

    private void getStatus() {
        if(ZhikeIeltsAPP.isLogin()){
            // Skipped entirely when logged out, so no marks are requested and subscription keeps
            // its previous value.
            subscription = RetrofitManager.builder().getPracticeStatus(ZhikeIeltsAPP.getToken(), practiceIds, "5,6,7,8")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AnswerStatusBean>() {
                        @Override
                        public void call(AnswerStatusBean answerStatusBean) {
                            // The map is replaced before the response is checked, but the adapter
                            // receives it only when the code is "0" and data is present.
                            praStatuMap = new HashMap<String, Integer>();
                            if (answerStatusBean != null && "0".equals((answerStatusBean).getCode()) && answerStatusBean .getData() != null) {

                                for (int i = 0; i < answerStatusBean .getData().size(); i++) {
                                    AnswerStatusBean.DataBean stateData = answerStatusBean .getData().get(i);
                                    //1 已完成 0 未完成
                                    int status = stateData.getProgress() >= stateData.getTotalAnswers() ? 1 : 0;
                                    // If a practice id appears twice, the status of its last entry
                                    // wins.
                                    praStatuMap.put(stateData.getPracticeId(), status);
                                }
                                quesSectionAdapter.updateStatus(praStatuMap);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Request failures are ignored, so whatever marks the adapter already has
                        // stay in place.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    private void getIntentData() {
        textBookId = getIntent().getStringExtra("textBoodId");
        // The textbook id and name are used only by the listening launch.
        textBookName = getIntent().getStringExtra("textBookName");
        section = (ReallyQuesListSecListBean) getIntent().getSerializableExtra("section");
        // The section extra must be present: its name titles the screen and its practices feed the
        // list.
        mHeaderBuilder.setTitle(section.getName());

        sectionPras = section.getPractices();
        List<String> practiseIdList = new ArrayList<>();
        for (ReallyQuesListSecPraBean secPra : sectionPras) {
            practiseIdList.add(secPra.getId());
        }
        // List.toString gives "[11, 12]", and removing the brackets leaves "11, 12". An empty
        // practice list gives an empty string.
        practiceIds = practiseIdList.toString().replace("[", "").replace("]", "");
    }

    private void processData() {
        quesSectionAdapter = new ReallyQuesSectionAdapter(rlvReallyQuesSection, this, sectionPras);
        rlvReallyQuesSection.setAdapter(quesSectionAdapter);
        goneLoading();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_really_ques_section;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onDestroy() {
        // subscription is null when no status request was ever made, for example when the user
        // stayed logged out.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
