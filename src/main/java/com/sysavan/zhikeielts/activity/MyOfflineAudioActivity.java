/*
 * Shows the questions stored in the local database as an expandable list grouped by question type,
 * and opens a listening practice for a tapped question. onCreate binds the views first. obtainData
 * then reads every type and attaches its questions, and processData builds the adapter, expands
 * each group and installs the edit toggle. The child-click listener from setListener indexes the
 * same questionTypes list the adapter was built from. When no type is stored, only the empty
 * layout is shown and no adapter or edit button is set.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.MyOfflineAudioAdapter;
import com.sysavan.zhikeielts.dao.entity.Question;
import com.sysavan.zhikeielts.dao.entity.QuestionType;
import com.sysavan.zhikeielts.dao.manager.QuestionDBManager;
import com.sysavan.zhikeielts.dao.manager.QuestionTypeDBManager;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import java.util.ArrayList;
import java.util.List;

public class MyOfflineAudioActivity extends BaseLoadActivity {

    private ExpandableListView elMyOfflineAudio;
    /**
     * Filled by obtainData with each type's questions attached, so group and child positions from
     * the list map straight into it.
     */
    private List<QuestionType> questionTypes;
    private RelativeLayout emptyLayout;

    private MyOfflineAudioAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found first, because obtainData touches both the list and the empty
        // layout.
        initViews();
        obtainData();
        setListener();
    }

    private void obtainData() {
        showLoading();
        questionTypes = QuestionTypeDBManager.getInstance().queryAll();
        // A null result and an empty result are handled alike: loading is hidden and the empty
        // layout is shown.
        if (questionTypes != null && questionTypes.size() != 0) {
            for (QuestionType questionType : questionTypes) {
                List<Question> questions = QuestionDBManager.getInstance().getQuestionsByTypeId(questionType.getId());
                questionType.setQuestions(questions);
            }
            processData();
            goneLoading();
        } else {
            goneLoading();
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void processData() {
        adapter = new MyOfflineAudioAdapter(this, questionTypes);
        elMyOfflineAudio.setAdapter(adapter);
        // Every group is expanded so all stored questions are visible without tapping headers; for
        // example, 3 types expand groups 0, 1 and 2.
        for (int i = 0; i < questionTypes.size(); i++) {
            elMyOfflineAudio.expandGroup(i);
        }

        // 设置"编辑"点击事件
        mHeaderBuilder.setRightTvOperate(R.string.edit, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // With no groups left, the empty layout appears and the right text is hidden, yet
                // the mode is still toggled below.
                if (adapter.getGroupCount() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    mHeaderBuilder.goneRightTv();
                }
                // updateMode returns the adapter's new mode, which picks the button label: finish
                // while deleting, edit otherwise.
                boolean isDelMode = adapter.updateMode();
                if (isDelMode) {
                    mHeaderBuilder.setRightTvText(R.string.finish);
                } else {
                    mHeaderBuilder.setRightTvText(R.string.edit);
                }
            }
        });
    }

    private void setListener() {
        elMyOfflineAudio.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long l) {
                // 跳转听力测试
                QuestionType questionType = questionTypes.get(groupPos);
                List<Question> questions = questionType.getQuestions();
                Question question = questions.get(childPos);
                // Only the tapped question's id is passed, so the practice holds a single question
                // starting at index 0.
                List<String> questionIds = new ArrayList<String>();
                questionIds.add(String.valueOf(question.getId()));
                LaunchOperate.openListenerPracticeA(MyOfflineAudioActivity.this,
                        "", "", "", questionIds, 0, false, "answeringQuestion", true);
                return true;
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_myofflineaudio;
    }

    private void initViews() {
        elMyOfflineAudio = (ExpandableListView) getViewById(R.id.el_myofflineaudio);
        emptyLayout = (RelativeLayout) getViewById(R.id.empty_rl);
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("我的离线音频");
    }

    @Override
    public void refreshData() {

    }
}
