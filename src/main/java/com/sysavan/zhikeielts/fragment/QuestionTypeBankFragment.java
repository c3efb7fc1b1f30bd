/*
 * Lists the question categories of one subject. loadData fetches the list for subjectId on an IO
 * thread and observes it on the main thread. processData keeps only entries that have both a tag
 * id and a tag name, then shows them or the empty state. Tapping an item opens the topic list for
 * that entry's tag, subject and question type, looked up in the filtered list so that positions
 * match the adapter.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.QuestionTypeAdapter;
import com.sysavan.zhikeielts.bean.QuestionTypeInfo;
import com.sysavan.zhikeielts.fragment.base.BaseNetFragment;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分类页
 */

public class QuestionTypeBankFragment extends BaseNetFragment<QuestionTypeInfo> {

    /**
     * Raw response list, before filtering.
     */
    private List<QuestionTypeInfo.QuestionTypeData> datas;
    /**
     * Filtered list; the adapter and the click handler both index into it, so they must stay the
     * same list.
     */
    private List<QuestionTypeInfo.QuestionTypeData> usedDatas;

    private RecyclerListView rlvQuestionType;
    private String subjectId;

    /**
     * subjectId is held in the field and also in the arguments bundle.
     */
    public static QuestionTypeBankFragment newInstance(String subjectId) {
        QuestionTypeBankFragment fragment = new QuestionTypeBankFragment();
        fragment.subjectId = subjectId;
        Bundle args = new Bundle();
        args.putString("subjectId", subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_question_type_bank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListener();
    }

    private void initViews() {
        rlvQuestionType = (RecyclerListView) getViewById(R.id.rlv_question_type);
    }

    private void setListener() {
        rlvQuestionType.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes usedDatas, the list the adapter was given.
                QuestionTypeInfo.QuestionTypeData data = usedDatas.get(position);
                LaunchOperate.openTopicListSpecialActivity(getContext(), data.tagId, data.subjectId,data.questionTypeId);
            }
        });
    }

    @Override
    protected void loadData() {
        // The field is null when the system recreates the fragment, because only the arguments
        // survive, so it is restored from the bundle.
        if (subjectId == null && getArguments() != null) {
            subjectId = getArguments().getString("subjectId");
        }
        showLoading();
        QuestionRetrofitManager.builder().getSubjectList(subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void processData(QuestionTypeInfo questionTypeInfo) {
        // A null response shows the empty state.
        if (questionTypeInfo == null) {
            showNoData();
        } else {
            datas = questionTypeInfo.getData();
            usedDatas = new ArrayList<>();
            for (QuestionTypeInfo.QuestionTypeData data : datas) {
                // Entries missing a tag id or tag name are dropped, since the click handler passes
                // the tag id on.
                if (!TextUtils.isEmpty(data.getTagId()) && !TextUtils.isEmpty(data.getTagName())) {
                    usedDatas.add(data);
                }
            }
            // If every entry was dropped, the empty state shows instead of an empty list.
            if (usedDatas.size() == 0) {
                showNoData();
            } else {
                rlvQuestionType.setAdapter(new QuestionTypeAdapter(rlvQuestionType, getContext(), subjectId, usedDatas));
                goneLoading();
            }
        }
    }
}
