/*
 * Shows a list of topics for one subject, fetched from the question service and, for some type
 * ids, split by question type. loadData reads subjectId from the host activity's intent and
 * fetches it off the main thread. processData then sorts the reply into four per-type lists and
 * calls processAdapter, which picks the list to show from typeId, subjectId and the fragment's
 * position argument. processAdapter relies on initViews having already set rlReadHeartList and
 * typeId.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.TopicListAdapter;
import com.sysavan.zhikeielts.bean.TopicListBean;
import com.sysavan.zhikeielts.fragment.base.BaseNetFragment;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReadListenerListFragment extends BaseNetFragment<TopicListBean> {

    private RecyclerListView rlReadHeartList;
    private String subjectId;
    private int questionTypeId;
    private List<TopicListBean.SubjectListData> data;
    private int currentPostion;
    /**
     * Compared against typeId in processAdapter: the third and fourth entries select the split,
     * per-position lists, and any other typeId shows the whole list.
     */
    private String[] type={"10001","10002","10003","10004"};
    private String typeId;
    /**
     * These four lists are rebuilt on every processData call, so a refresh replaces them rather
     * than appending. Each one is filled from a single questionTypeId: 9 for PartOne, 38 for
     * PartTwo, 10 for TxtOne and 11 for TxtTwo.
     */
    private List<TopicListBean.SubjectListData> listPartOne;
    private List<TopicListBean.SubjectListData> listPartTwo;
    private List<TopicListBean.SubjectListData> listTxtTwo;
    private List<TopicListBean.SubjectListData> listTxtOne;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListener();

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_read_heart_list;
    }


    @Override
    protected void loadData() {
        // subjectId is read again from the activity intent on every load, refreshes included, and
        // is also the value processAdapter checks.
        subjectId = getActivity().getIntent().getStringExtra("subjectId");
        // Without a connection no request is made, and only the network error view is shown.
        if (!NetUtil.isNetworkConnected()) {
            showNetError();
        } else {
            // The request runs on the io scheduler, and its result is delivered on the main thread
            // to this fragment, with throwableAction handling failures.
            QuestionRetrofitManager.builder()
                    .getTopicList(subjectId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, throwableAction);
        }
    }


    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void processData(TopicListBean topicListBean) {
        // A null body shows the no-data view and leaves the lists and adapter untouched.
        if (topicListBean == null) {
            showNoData();
        } else {
            data = topicListBean.getData();
            listPartTwo = new ArrayList<>();
            listPartOne = new ArrayList<>();
            listTxtTwo = new ArrayList<>();
            listTxtOne = new ArrayList<>();
            // Sort the items into per-part lists by question type
            for (int i = 0; i < data.size(); i++) {
                TopicListBean listBean = new TopicListBean();
                // SubjectListData is an inner class, so it needs an enclosing TopicListBean, which
                // the throwaway listBean provides. Each row is copied field by field into a fresh
                // object rather than reused.
                TopicListBean.SubjectListData subjectListData = listBean.new SubjectListData();
                questionTypeId = data.get(i).getQuestionTypeId();
                // Rows whose questionTypeId is not 9, 10, 11 or 38 fall through the switch and go
                // into no per-type list, though they remain in data.
                switch (questionTypeId) {
                    case 9:

                        subjectListData.setTagAlias(data.get(i).getTagAlias());
                        subjectListData.setCount(data.get(i).getCount());
                        subjectListData.setExaminationId(data.get(i).getExaminationId());
                        subjectListData.setQuestionTypeId(data.get(i).getQuestionTypeId());
                        subjectListData.setTagId(data.get(i).getTagId());
                        subjectListData.setSubjectId(data.get(i).getSubjectId());
                        listPartOne.add(subjectListData);
                        break;
                    case 10:


                        subjectListData.setTagAlias(data.get(i).getTagAlias());
                        subjectListData.setCount(data.get(i).getCount());
                        subjectListData.setExaminationId(data.get(i).getExaminationId());
                        subjectListData.setQuestionTypeId(data.get(i).getQuestionTypeId());
                        subjectListData.setTagId(data.get(i).getTagId());
                        subjectListData.setSubjectId(data.get(i).getSubjectId());
                        listTxtOne.add(subjectListData);
                        break;
                    case 11:


                        subjectListData.setTagAlias(data.get(i).getTagAlias());
                        subjectListData.setCount(data.get(i).getCount());
                        subjectListData.setExaminationId(data.get(i).getExaminationId());
                        subjectListData.setQuestionTypeId(data.get(i).getQuestionTypeId());
                        subjectListData.setTagId(data.get(i).getTagId());
                        subjectListData.setSubjectId(data.get(i).getSubjectId());
                        listTxtTwo.add(subjectListData);


                        break;
                    case 38:


                        subjectListData.setTagAlias(data.get(i).getTagAlias());
                        subjectListData.setCount(data.get(i).getCount());
                        subjectListData.setExaminationId(data.get(i).getExaminationId());
                        subjectListData.setQuestionTypeId(data.get(i).getQuestionTypeId());
                        subjectListData.setTagId(data.get(i).getTagId());
                        subjectListData.setSubjectId(data.get(i).getSubjectId());
                        listPartTwo.add(subjectListData);
                        break;
                }

            }
            processAdapter();
        }
    }


    private void initViews() {
        rlReadHeartList = (RecyclerListView) getViewById(R.id.lv_read_heart_items);
        // The intent must carry typeId, because processAdapter calls equals on it without a null
        // check.
        typeId = getActivity().getIntent().getStringExtra("typeId");

    }

    private void setListener() {
    }

    private void processAdapter() {

       // Example: with typeId 10001 and subjectId 6 or 5, every row of data is shown unfiltered;
       // with any other subjectId no adapter is set.
       if (!typeId.equals(type[2])&&!typeId.equals(type[3])){
            if ("6".equals(subjectId)) {
                rlReadHeartList.setAdapter(new TopicListAdapter(rlReadHeartList, getActivity(), data));
            } else if ("5".equals(subjectId)) {
                rlReadHeartList.setAdapter(new TopicListAdapter(rlReadHeartList, getActivity(), data));
            }
        }else {
            // Position is read from the fragment arguments only on the split path; 0 selects the
            // first part and 1 the second.
            currentPostion = getArguments().getInt("position");

            if (currentPostion == 0) {

                // Example: typeId 10003, position 0 and subjectId 8 show listPartOne (type 9
                // rows), while subjectId 7 shows listTxtOne (type 10 rows).
                if ("8".equals(subjectId)) {
                    rlReadHeartList.setAdapter(new TopicListAdapter(rlReadHeartList, getActivity(), listPartOne));
                    return;
                }else if ("7".equals(subjectId)){
                    rlReadHeartList.setAdapter(new TopicListAdapter(rlReadHeartList, getActivity(), listTxtOne));
                    return;
                }
            }
            if (currentPostion == 1) {

                // Position 1 shows listPartTwo (type 38) for subject 8 or listTxtTwo (type 11) for
                // subject 7; any other position or subject sets no adapter.
                if ("8".equals(subjectId)) {
                    rlReadHeartList.setAdapter(new TopicListAdapter(rlReadHeartList, getActivity(), listPartTwo));
                }else if ("7".equals(subjectId)){
                    rlReadHeartList.setAdapter(new TopicListAdapter(rlReadHeartList, getActivity(), listTxtTwo));

                }
            }
        }
    }

}
