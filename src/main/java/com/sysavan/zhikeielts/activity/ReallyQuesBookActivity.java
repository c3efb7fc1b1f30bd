/*
 * Shows the distinct textbooks found in the full real-exam question list and opens a textbook's
 * packages when one is tapped. loadData reads the flag extra, sets the title from it, and
 * subscribes to the list request. The activity itself is the success handler. processData removes
 * repeated textbooks and installs the adapter, and the click listener indexes into that same list.
 * The flag does nothing else here; it is forwarded with the chosen textbook's id and name.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ReallyQuesBookAdapter;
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
 * 真题书
 */

public class ReallyQuesBookActivity extends BaseNetActivity<ReallyQuesListBean> {

    private List<ReallyQuesListDataBean> reallyQuesBooks;
    private RecyclerListView rlvReallyQuesPack;
    private int flag;//0真题 1口语打分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    private void initViews() {
        rlvReallyQuesPack = (RecyclerListView) getViewById(R.id.rlv_really_questionpackage);
    }

    private void getIntentData() {
        flag = getIntent().getIntExtra("flag", 0);
    }

    private void setListener() {
        rlvReallyQuesPack.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position maps directly into reallyQuesBooks because the adapter is built from
                // that exact list, which exists only after processData has run.
                ReallyQuesListDataBean data = reallyQuesBooks.get(position);
                LaunchOperate.openReallyQuesPackA(ReallyQuesBookActivity.this, data.getTextbookId(), data.getTextbookName(), flag);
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
        // The flag is read here, so it is set before the title is chosen. A flag other than 0 or 1
        // leaves the title unchanged.
        getIntentData();
        if (flag == 0) {
            mHeaderBuilder.setTitle("雅思真题");
        } else if (flag == 1) {
            mHeaderBuilder.setTitle("口语打分");
        }
        // The request runs on an io thread and its result is delivered on the main thread.
        // throwableAction handles errors.
        QuestionRetrofitManager.builder().getIeltsReallyQuestionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void processData(ReallyQuesListBean reallyQuesListBean) {
        //数据处理 根据书id 排除掉重复的书籍
        reallyQuesBooks = new ArrayList<>();
        List<ReallyQuesListDataBean> datas = reallyQuesListBean.getData();
        // Keeps the first entry seen for each textbook id, in response order. For example,
        // textbook ids 3, 3, 5 give two books: the first 3 and the 5. The inner scan makes this
        // quadratic in the response size.
        for (ReallyQuesListDataBean data : datas) {
            boolean isContainPack = false;
            for (ReallyQuesListDataBean reallyQuesPack : reallyQuesBooks) {
                if (reallyQuesPack.getTextbookId() == data.getTextbookId()) {
                    isContainPack = true;
                    break;
                }
            }
            if (!isContainPack) {
                reallyQuesBooks.add(data);
            }
        }
        rlvReallyQuesPack.setAdapter(new ReallyQuesBookAdapter(rlvReallyQuesPack, this, reallyQuesBooks));
        goneLoading();
    }

    @Override
    public void refreshData() {
        // Refreshing repeats the whole load, including rereading the flag and resetting the title.
        loadData();
    }
}
