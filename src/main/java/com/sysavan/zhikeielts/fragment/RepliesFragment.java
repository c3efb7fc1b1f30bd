/*
 * Lists received reply messages read page by page from the local GeTui message database. It loads
 * the next page when the list scrolls to the bottom, and reloads from page 0 when a "notice"
 * broadcast carries the extra "true". mCommitMsgs collects all pages read so far, pageCount is the
 * last page asked for, and isRequest records whether that page returned rows. Page 0 binds a new
 * adapter to the current list, while later pages only notify the existing adapter. The receiver is
 * registered in onViewCreated and unregistered in onDestroy.
 */
package com.sysavan.zhikeielts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.RepliesAdapter;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsg;
import com.sysavan.zhikeielts.dao.manager.GeTuiDBManager;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.sysavan.zhikeielts.widget.familiarrecyclerview.FamiliarRecyclerViewOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的回复的fragment
 */
public class RepliesFragment extends BaseFragment implements FamiliarRecyclerView.OnItemClickListener {


    private RecyclerListView listView;
    private List<GeTuiMsg> mCommitMsgs;
    private RepliesAdapter msgAdapter;
    /**
     * Index of the last page read; reset to 0 by initFirstData and raised by one in loadNextPage.
     */
    private int pageCount = 0;
    /**
     * Stays false after a null or empty page, which stops bottom-scroll loading until the list is
     * reloaded from page 0.
     */
    private boolean isRequest;
    private FrameLayout nodataView;


    /**
     * 监听 notice 广播
     */
    private BroadcastReceiver mBroadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("notice")) {
                String contentId = intent.getStringExtra("notice");
                // Only an extra equal to "true" reloads. The list is replaced before the first
                // page is queried again.
                if (contentId.equals("true")) {
                    //重新加载列表
                    mCommitMsgs = new ArrayList<>();
                    initFirstData();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goneLoading();

        IntentFilter filternotice = new IntentFilter();
        filternotice.addAction("notice");
        // Registered on the activity, so it keeps receiving after onDestroyView until onDestroy
        // unregisters it.
        getActivity().registerReceiver(mBroadcastReceiverNotice, filternotice);

        loadData();
    }

    /**
     * refreshData also calls this, so each refresh starts a fresh list, looks the views up again,
     * replaces the scroll listener and reads page 0.
     */
    void loadData() {
        mCommitMsgs = new ArrayList<>();
        initViews();
        setListener();
        initFirstData();
    }

    void initViews() {
        listView = getViewById(R.id.lv_replies);
        nodataView = getViewById(R.id.fl_nodata);
    }

    private void setListener() {
        listView.setOnScrollListener(new FamiliarRecyclerViewOnScrollListener(listView.getLayoutManager()) {
            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {
                // Skips loading once a page came back empty, e.g. page 2 returning no rows leaves
                // later bottom scrolls doing nothing.
                if (isRequest) {
                    loadNextPage();
                }
            }
        });
    }

    private void initFirstData() {
        // 重新从第一页加载，使新列表绑定到新的适配器
        pageCount = 0;
        loadDataFromDB(pageCount);
    }

    private void loadNextPage() {
        pageCount++;
        loadDataFromDB(pageCount);
    }

    /**
     * The parameter hides the field. The page read uses the parameter, but the
     * new-adapter-or-notify choice below reads this.pageCount.
     */
    void loadDataFromDB(int pageCount) {
        List<GeTuiMsg> commitMsgs = GeTuiDBManager.getInstance().getLastestMsg(pageCount);
        if (commitMsgs != null && commitMsgs.size() > 0) {
            mCommitMsgs.addAll(commitMsgs);
        }

        if (commitMsgs == null) {
            // A null result and an empty one are handled alike: nothing is added and paging stops.
            isRequest = false;
        } else if (commitMsgs.size() == 0) {
            isRequest = false;
        } else {
            isRequest = true;
        }
        // Example: page 0 returns 5 rows, so the list shows and a new adapter is made. Page 1 then
        // returns none, so the 5 rows stay, paging stops and the adapter is only notified.
        if (mCommitMsgs.size() > 0) {
            nodataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (this.pageCount == 0) {
                msgAdapter = new RepliesAdapter(listView, getActivity(), mCommitMsgs);
                listView.setAdapter(msgAdapter);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
        } else {
            // The empty view appears only when no page so far has given any rows, e.g. page 0
            // returned null or nothing.
            nodataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks on items have no effect here.
     */
    @Override
    public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
    }


    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_replies;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both destroy callbacks stop the adapter made most recently, so stop can run twice on the
        // same adapter.
        if (msgAdapter != null)
            msgAdapter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgAdapter != null)
            msgAdapter.stop();
        if (mBroadcastReceiverNotice != null)
            getActivity().unregisterReceiver(mBroadcastReceiverNotice);
    }
}
