/*
 * Fetches the subject tag tree over the network and shows the tags of one subject in a recycler
 * list. The subject is chosen by the "position" argument. loadData runs the request on the io
 * scheduler, delivers it on the main thread and subscribes with the fragment itself, and
 * processData takes the resulting SubjectTagBean. Positions 0, 1, 2 and 3 read subjects at index
 * 0, 1, 3 and 2. Each must carry subject id "5", "6", "8" or "7" respectively, or the list stays
 * empty. Errors switch the page to the net-error or no-data view.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.SubjectSelAdapter;
import com.sysavan.zhikeielts.bean.subjectchoose.SubjectTagBean;
import com.sysavan.zhikeielts.bean.subjectchoose.SubjectTagTagsBean;
import com.sysavan.zhikeielts.fragment.base.BaseNetFragment;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubjectChooseFragment extends BaseNetFragment<SubjectTagBean> {

    private RecyclerListView lvIeltsListContent;
    private SubjectSelAdapter adapter;
    private List<SubjectTagTagsBean> list;
    /**
     * Read from the "position" argument in initViews, so the fragment needs arguments, as
     * SubjectChooseListFragment.newInstance supplies.
     */
    private int currentPostion;
    /**
     * Static, so it is shared by every instance, and each view creation resets it to -1 for all of
     * them.
     */
    public static int selCount;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Set after initViews, so the reset happens each time any page's view is built.
        selCount = -1;
    }

    void initViews() {
        lvIeltsListContent = getViewById(R.id.lv_ieltscontent);
        currentPostion = getArguments().getInt("position");
    }

    @Override
    protected void loadData() {
        // The request goes out on the io scheduler and results come back on the main thread, where
        // views may be touched.
        QuestionRetrofitManager.builder().getSubjectTag().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network failures show the net-error view and IllegalStateException shows
                        // the no-data view. Any other error also shows the net-error view.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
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
    protected void processData(SubjectTagBean subjectsTagBean) {
        if (subjectsTagBean != null) {
            // A code other than "0" shows the server message as a toast and leaves the list
            // without a new adapter.
            if ("0".equals(subjectsTagBean.getCode())) {
                // Position picks a subject index, e.g. position 2 reads subjects.get(3) and needs
                // its id to be "8".
                if (currentPostion == 0) {
                    list = new ArrayList<SubjectTagTagsBean>();
                    // On a mismatched id the loop is skipped and an adapter with no rows is set
                    // below.
                    if ("5".equals(subjectsTagBean.getData().getSubjects().get(0).getSubjectId())) {
                        for (int i = 0; i < subjectsTagBean.getData().getSubjects().get(0).getTags().size(); i++) {
                            // Copies name, id and subjectId into new beans rather than reusing the
                            // tag objects from the response.
                            SubjectTagTagsBean tagsBean = new SubjectTagTagsBean();
                            tagsBean.setName(subjectsTagBean.getData().getSubjects().get(0).getTags().get(i).getName());
                            tagsBean.setId(subjectsTagBean.getData().getSubjects().get(0).getTags().get(i).getId());
                            tagsBean.setSubjectId(subjectsTagBean.getData().getSubjects().get(0).getTags().get(i).getSubjectId());
                            list.add(tagsBean);
                        }
                    }
                } else if (currentPostion == 1) {
                    list = new ArrayList<SubjectTagTagsBean>();
                    if ("6".equals(subjectsTagBean.getData().getSubjects().get(1).getSubjectId())) {
                        for (int i = 0; i < subjectsTagBean.getData().getSubjects().get(1).getTags().size(); i++) {
                            SubjectTagTagsBean tagsBean = new SubjectTagTagsBean();
                            tagsBean.setName(subjectsTagBean.getData().getSubjects().get(1).getTags().get(i).getName());
                            tagsBean.setId(subjectsTagBean.getData().getSubjects().get(1).getTags().get(i).getId());
                            tagsBean.setSubjectId(subjectsTagBean.getData().getSubjects().get(1).getTags().get(i).getSubjectId());
                            list.add(tagsBean);
                        }
                    }
                } else if (currentPostion == 2) {
                    list = new ArrayList<SubjectTagTagsBean>();
                    // Positions 2 and 3 read indexes 3 and 2, swapped relative to their own order,
                    // to match the tab order in SubjectChooseListFragment.
                    if ("8".equals(subjectsTagBean.getData().getSubjects().get(3).getSubjectId())) {
                        for (int i = 0; i < subjectsTagBean.getData().getSubjects().get(3).getTags().size(); i++) {
                            SubjectTagTagsBean tagsBean = new SubjectTagTagsBean();
                            tagsBean.setName(subjectsTagBean.getData().getSubjects().get(3).getTags().get(i).getName());
                            tagsBean.setId(subjectsTagBean.getData().getSubjects().get(3).getTags().get(i).getId());
                            tagsBean.setSubjectId(subjectsTagBean.getData().getSubjects().get(3).getTags().get(i).getSubjectId());
                            list.add(tagsBean);
                        }
                    }
                } else if (currentPostion == 3) {
                    list = new ArrayList<SubjectTagTagsBean>();
                    if ("7".equals(subjectsTagBean.getData().getSubjects().get(2).getSubjectId())) {
                        for (int i = 0; i < subjectsTagBean.getData().getSubjects().get(2).getTags().size(); i++) {
                            SubjectTagTagsBean tagsBean = new SubjectTagTagsBean();
                            tagsBean.setName(subjectsTagBean.getData().getSubjects().get(2).getTags().get(i).getName());
                            tagsBean.setId(subjectsTagBean.getData().getSubjects().get(2).getTags().get(i).getId());
                            tagsBean.setSubjectId(subjectsTagBean.getData().getSubjects().get(2).getTags().get(i).getSubjectId());
                            list.add(tagsBean);
                        }
                    }
                }
                // For a position outside 0 to 3 the list is not reassigned, so the adapter gets
                // the previous list, or null on the first load.
                adapter = new SubjectSelAdapter(lvIeltsListContent, getActivity(), list);
                lvIeltsListContent.setAdapter(adapter);
            } else {
                ToastUtils.showShort(subjectsTagBean.getMsg());
            }

        }
    }

    /**
     * Reissues the same network request; the result replaces the adapter.
     */
    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_ieltslistcontent;
    }
}
