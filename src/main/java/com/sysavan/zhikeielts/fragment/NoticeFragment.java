/*
 * Shows notices kept in a local database as a paged recycler list, reading one page per call to
 * loadDataFromDB and appending it to mCommitMsgs. Page 0 binds a new NoticeAdapter to the list.
 * Later pages are requested when the list reaches the bottom, and they only notify the existing
 * adapter. A "notice" broadcast whose "notice" extra is "true" empties the list and reloads from
 * page 0. Tapping an item opens its link in a web view with a type parameter added.
 */
package com.sysavan.zhikeielts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.NoticeAdapter;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsg;
import com.sysavan.zhikeielts.dao.manager.GeTuiDBManager;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.familiarrecyclerview.FamiliarRecyclerViewOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment {
    /**
     * Index of the last page read, passed to getLastestNotice as the page number.
     */
    private int pageCount = 0;
    private RecyclerListView listView;
    private FrameLayout nodataView;
    private NoticeAdapter msgAdapter;
    private List<GeTuiMsg> mCommitMsgs;
    /**
     * True when the last page read was non-empty; it gates loading the next page at the bottom, so
     * one empty page stops paging.
     */
    private boolean isRequest;

    public NoticeFragment() {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goneLoading();
        IntentFilter filternotice = new IntentFilter("notice");
        // Registered on the host activity and removed in onDestroy.
        getActivity().registerReceiver(mBroadcastReceiverNotice, filternotice);
        loadData();
    }

    void loadData() {
        // A fresh list is needed because loadDataFromDB appends to mCommitMsgs. Views and
        // listeners are also bound again on each call, so refreshData rebuilds everything.
        mCommitMsgs = new ArrayList<GeTuiMsg>();
        initViews();
        initFirstData();
        setListener();
    }

    void initViews() {
        listView = (RecyclerListView) getViewById(R.id.lv_notice);
        nodataView = (FrameLayout) getViewById(R.id.fl_nodata);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_notice;
    }


    private void initFirstData() {
        // 重新从第一页加载，使新列表绑定到新的适配器
        pageCount = 0;
        loadDataFromDB(pageCount);
    }

    private void loadNextPage() {
        // pageCount advances even when the new page turns out empty; isRequest then blocks further
        // calls.
        loadDataFromDB(++pageCount);
    }

    private void setListener() {
        listView.setOnScrollListener(new FamiliarRecyclerViewOnScrollListener(listView.getLayoutManager()) {
            @Override
            public void onScrolledToTop() {
            }

            @Override
            public void onScrolledToBottom() {
                if (isRequest) {
                    loadNextPage();
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mCommitMsgs, the list the adapter was built with, so the
                // two must stay in step.
                String link = mCommitMsgs.get(position).getLink().trim();

                if (!TextUtils.isEmpty(link)) {
                    // Adds "&type=…" when the link already has a query and "?type=…" otherwise:
                    // "a/b?id=3" becomes "a/b?id=3&type=androidApp-ielts" and "a/b" becomes
                    // "a/b?type=androidApp-ielts". Empty links are ignored.
                    if (link.contains("?")) {
                        LaunchOperate.openWebViewActivity(getActivity(), link.trim() + "&type=androidApp-ielts");
                    } else {
                        LaunchOperate.openWebViewActivity(getActivity(), link.trim() + "?type=androidApp-ielts");
                    }
                }

            }
        });
    }


    void loadDataFromDB(int page) {
        List<GeTuiMsg> geTuiMsgs = GeTuiDBManager.getInstance().getLastestNotice(page);
        if (geTuiMsgs != null && geTuiMsgs.size() > 0) {
            mCommitMsgs.addAll(geTuiMsgs);
        }

        if (geTuiMsgs == null || geTuiMsgs.size() == 0) {
            isRequest = false;
        } else {
            isRequest = true;
        }
        if (mCommitMsgs.size() > 0) {
            nodataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // When a later page returns nothing but earlier rows exist, the adapter is simply
            // notified again.
            if (pageCount == 0) {
                msgAdapter = new NoticeAdapter(listView, getActivity(), mCommitMsgs);
                listView.setAdapter(msgAdapter);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
        } else {
            // The empty view is shown only when no page so far has returned rows.
            nodataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    private BroadcastReceiver mBroadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("notice")) {
                if (intent.getStringExtra("notice").equals("true")) {
                    // The list is replaced before reloading; otherwise page 0 would be appended to
                    // the old items.
                    mCommitMsgs = new ArrayList<GeTuiMsg>();
                    initFirstData();
                }

            }
        }
    };

    @Override
    public void refreshData() {
        loadData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiverNotice != null) {
            getActivity().unregisterReceiver(mBroadcastReceiverNotice);
        }
    }
}
