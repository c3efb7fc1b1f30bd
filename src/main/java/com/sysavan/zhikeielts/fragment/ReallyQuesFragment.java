/*
 * Shows one tab of question packages. loadData fetches the full package list off the main thread,
 * and processData drops duplicate subject and package pairs, keeps only the subject that matches
 * this fragment's position argument, and passes the result to an IeltsReallyQuestionListAdapter.
 * Tapping a row opens that row's subject and package, using the same list the adapter shows, so
 * item positions line up. Failures go to the network-error or no-data view depending on the
 * exception type.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.IeltsReallyQuestionListAdapter;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListDataBean;
import com.sysavan.zhikeielts.fragment.base.BaseNetFragment;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReallyQuesFragment extends BaseNetFragment<ReallyQuesListBean> {

    private RecyclerListView lvIeltsListContent;
    private IeltsReallyQuestionListAdapter adapter;
    /**
     * Holds the filtered rows given to the adapter; the click listener indexes into it, so it must
     * stay the same list the adapter displays.
     */
    private List<ReallyQuesListDataBean> list;
    /**
     * Read from the fragment's "position" argument; processData maps 0, 1, 2 and 3 to subject ids
     * 5, 6, 8 and 7.
     */
    private int currentPostion;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_ieltslistcontent;
    }


    void initViews() {
        lvIeltsListContent = (RecyclerListView) getViewById(R.id.lv_ieltscontent);
        // The fragment must be created with arguments, since getArguments() is dereferenced
        // directly here.
        currentPostion = getArguments().getInt("position");
    }

    void setListener() {
        lvIeltsListContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The click passes the row's subject id, package id and package name, which are
                // the three fields processData copies into each row.
                LaunchOperate.goIeltsReallyQuestionListActivity(getActivity(),list.get(position).getSubjectId(),
                        list.get(position).getQuestionPackageId(), list.get(position).getQuestionPackageName());
            }
        });
    }

    @Override
    protected void loadData() {
        // No connectivity check comes before this request; it runs on the io scheduler, and
        // results come back on the main thread to this fragment.
        QuestionRetrofitManager.builder().getIeltsReallyQuestionList()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // HTTP, unknown-host and timeout errors show the network error view.
                        // IllegalStateException shows the no-data view. Any other throwable also
                        // shows the network error view.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException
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
    protected void processData(ReallyQuesListBean reallyQuesListBean) {
       // Drop duplicates with the same subject and question package
       List <ReallyQuesListDataBean> newList=new ArrayList<ReallyQuesListDataBean>();
        // Keeps the first row for each subject id and package id pair and preserves their order,
        // comparing each row against every kept row, so the cost grows with the square of the row
        // count. Example: rows (5,101), (5,101), (6,101) leave (5,101) and (6,101).
        for(ReallyQuesListDataBean newlistBean:reallyQuesListBean.getData()){
            boolean isContain=false;
            for (ReallyQuesListDataBean listBean:newList){
                if(newlistBean.getSubjectId()==listBean.getSubjectId()&&
                        newlistBean.getQuestionPackageId()==listBean.getQuestionPackageId()){
                    isContain=true;
                    break;
                }
            }
            if(!isContain){
                newList.add(newlistBean);
            }
        }
        // Only an empty response reaches showNoData; if rows exist but none match this position's
        // subject, an empty adapter is set instead.
        if (newList.size() > 0) {
            if (currentPostion == 0) {
                list = new ArrayList<>();
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getSubjectId() == 5) {
                        // Each kept row is rebuilt with only its package id, package name and
                        // subject id, so no other field of the response row is carried over.
                        ReallyQuesListDataBean questionsBean = new ReallyQuesListDataBean();
                        questionsBean.setQuestionPackageId(newList.get(i).getQuestionPackageId());
                        questionsBean.setQuestionPackageName(newList.get(i).getQuestionPackageName());
                        questionsBean.setSubjectId(newList.get(i).getSubjectId());
                        list.add(questionsBean);
                    }
                }
            } else if (currentPostion == 1) {
                list = new ArrayList<>();
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getSubjectId() == 6) {
                        ReallyQuesListDataBean questionsBean = new ReallyQuesListDataBean();
                        questionsBean.setQuestionPackageId(newList.get(i).getQuestionPackageId());
                        questionsBean.setQuestionPackageName(newList.get(i).getQuestionPackageName());
                        questionsBean.setSubjectId(newList.get(i).getSubjectId());
                        list.add(questionsBean);
                    }
                }
            } else if (currentPostion == 2) {
                // Position 2 keeps subject 8 and position 3 keeps subject 7, so the tab order and
                // the subject id order differ.
                list = new ArrayList<>();
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getSubjectId() == 8) {
                        ReallyQuesListDataBean questionsBean = new ReallyQuesListDataBean();
                        questionsBean.setQuestionPackageId(newList.get(i).getQuestionPackageId());
                        questionsBean.setQuestionPackageName(newList.get(i).getQuestionPackageName());
                        questionsBean.setSubjectId(newList.get(i).getSubjectId());
                        list.add(questionsBean);
                    }
                }
            } else if (currentPostion == 3) {
                list = new ArrayList<>();
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getSubjectId() == 7) {
                        ReallyQuesListDataBean questionsBean = new ReallyQuesListDataBean();
                        questionsBean.setQuestionPackageId(newList.get(i).getQuestionPackageId());
                        questionsBean.setQuestionPackageName(newList.get(i).getQuestionPackageName());
                        questionsBean.setSubjectId(newList.get(i).getSubjectId());
                        list.add(questionsBean);
                    }
                }
            }
            // A new adapter is created on every processData call, so a refresh replaces the
            // displayed list rather than updating it in place.
            adapter = new IeltsReallyQuestionListAdapter(lvIeltsListContent, getActivity(), list);
            lvIeltsListContent.setAdapter(adapter);
        } else {
            showNoData();
        }

    }

    @Override
    public void refreshData() {
        loadData();

    }
}
