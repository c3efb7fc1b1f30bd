/*
 * Lists the question packages of one textbook and opens a package's detail screen when one is
 * tapped. The packages come from the same full real-exam list that the textbook screen loads.
 * onCreate reads the textbook id, the name and the flag from the intent. The name becomes the
 * title, and the flag is only passed on. processData keeps only the chosen textbook's entries,
 * drops repeated package ids, and installs the adapter.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ReallyQuesPackAdapter;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListDataBean;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 真题本
 */

public class ReallyQuesPackActivity extends BaseNetActivity<ReallyQuesListBean> {

    private List<ReallyQuesListDataBean> reallyQuesPackages;
    private RecyclerListView rlvReallyQuesPack;
    private int bookId;
    private String bookName;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Extras are read once here, not in loadData, so a refresh reuses the same bookId and
        // flag.
        getIntentData();
        setListener();
    }

    private void initViews() {
        rlvReallyQuesPack = (RecyclerListView) getViewById(R.id.rlv_really_questionpackage);
    }

    private void getIntentData() {
        flag = getIntent().getIntExtra("flag", 0);
        // Without a bookId extra, the filter falls back to 3.
        bookId = getIntent().getIntExtra("bookId", 3);
        bookName = getIntent().getStringExtra("bookName");
        mHeaderBuilder.setTitle(bookName);
    }

    private void setListener() {
        rlvReallyQuesPack.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes reallyQuesPackages, the list the adapter was built from. The
                // package id and name go to the detail screen along with the unchanged flag.
                ReallyQuesListDataBean data = reallyQuesPackages.get(position);
                LaunchOperate.openReallyQuesPackDetailA(ReallyQuesPackActivity.this, data.getQuestionPackageId(), data.getQuestionPackageName(), flag);
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_really_quesbook;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    protected void loadData() {
        // Fetches the whole unfiltered list. Filtering by textbook happens only in processData.
        QuestionRetrofitManager.builder().getIeltsReallyQuestionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void processData(ReallyQuesListBean reallyQuesListBean) {
        reallyQuesPackages = new ArrayList<>();
        List<ReallyQuesListDataBean> datas = reallyQuesListBean.getData();
        // Two checks apply in turn: the entry must belong to bookId, and its package id must not
        // already be kept. For bookId 4 with entries (book 4, pack 10), (book 5, pack 11), (book
        // 4, pack 10), (book 4, pack 12), the result is packs 10 and 12.
        for (ReallyQuesListDataBean data : datas) {
            if (data.getTextbookId() == bookId) {
                boolean isContain = false;
                for (ReallyQuesListDataBean reallyQuesPack : reallyQuesPackages) {
                    if (reallyQuesPack.getQuestionPackageId() == data.getQuestionPackageId()) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    reallyQuesPackages.add(data);
                }
            }
        }
        // An empty result, such as one from an unknown bookId, still installs an empty adapter and
        // calls goneLoading rather than showing a no-data state.
        rlvReallyQuesPack.setAdapter(new ReallyQuesPackAdapter(rlvReallyQuesPack, this, reallyQuesPackages));
        goneLoading();
    }

    @Override
    public void refreshData() {
        loadData();
    }
}
