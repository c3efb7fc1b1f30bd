/*
 * Lists community forum posts for one tag in pages of ten, with pull-to-refresh, load-more at the
 * list bottom, and item taps that open the post detail. currentPage holds the next page to
 * request: every call site passes currentPage++, so the first load asks for page 1 and leaves
 * currentPage at 2. isCanLoadMore and the single subscription field gate further loads, and page 1
 * alone builds a new adapter or switches between loading, no-data and network-error states.
 * Scroll-to-top positions from the list, or on demand through updateFCVPosition, are forwarded to
 * the listener given to newInstance.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.ArticleListAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.TopicDetailPostBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommunityArticleListFragment extends BaseFragment {

    /**
     * Receives the list's first fully visible position; it may be null, and every use checks for
     * that.
     */
    private RLVScrollToTopListener rlvScrollToTopListener;

    /**
     * Next page number to request; starts at 1 and is advanced right after each request is issued.
     */
    private int currentPage = 1;
    /**
     * Cleared when a page returns fewer than ten rows, no rows, no data, or an error; only
     * pull-to-refresh sets it back.
     */
    private boolean isCanLoadMore = true;

    private ArticleListAdapter articleListAdapter;

    /**
     * The one outstanding request; a new load unsubscribes it, and a value that is still
     * subscribed blocks load-more.
     */
    private Subscription subscription;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerListView rlvArticleList;
    private String tagId;

    public interface RLVScrollToTopListener{
        void scrollToTop(int position);
    }

    public static CommunityArticleListFragment newInstance(String tagId, RLVScrollToTopListener listener) {
        CommunityArticleListFragment fragment = new CommunityArticleListFragment();
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        fragment.setArguments(args);
        // The listener is kept only in a field; the tag is also in the argument bundle.
        fragment.rlvScrollToTopListener = listener;
        fragment.tagId = tagId;
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_community_articlelist;
    }

    /**
     * The base-class refresh hook only switches to the no-data state; pull-to-refresh goes through
     * loadData instead.
     */
    @Override
    public void refreshData() {
        showNoData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the bundle when the tagId field is null, as on an instance not built
        // through newInstance.
        if (tagId == null && getArguments() != null) {
            tagId = getArguments().getString("tagId");
        }
        initViews();
        // Requests page 1 and advances currentPage to 2 before any listener is attached.
        loadData(currentPage++);
        setListener();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void initViews(){
        swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh_layout);
        rlvArticleList = (RecyclerListView) getViewById(R.id.rlv_community_article);
    }

    /**
     * 加载论坛文章
     * @param page 页码
     */
    private void loadData(final int page){
        // Only the first page covers the list with the loading view; later pages append without
        // it.
        if (page == 1) {
            showLoading();
        }

        String token = ZhikeIeltsAPP.getToken();
        // Cancelling the previous request keeps a late response for an older page from being
        // applied after a refresh.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Asks for a page size of "10", matching the size check below that detects the last page.
        subscription = CommunityRetrofitManager.builder()
                .getTopicDetailPost(token,"",tagId,String.valueOf(page),"10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicDetailPostBean>() {
                    @Override
                    public void call(TopicDetailPostBean topicDetailPostBean) {
                        setRefreshing(false);
                        if(topicDetailPostBean != null){
                            TopicDetailPostBean.DataBean dataBean = topicDetailPostBean.getData();
                            if(dataBean != null){
                                List<TopicDetailPostBean.DataBean.RowsBean> rowsBeanList = dataBean.getRows();
                                if(rowsBeanList != null && rowsBeanList.size() !=0){
                                    // A short page marks the end: e.g. 7 rows are shown, but no
                                    // further page is requested.
                                    if(rowsBeanList.size() <10){
                                        isCanLoadMore = false;
                                    }
                                    // Page 1 replaces the adapter outright, which also drops the
                                    // rows shown before a refresh; later pages append to the
                                    // existing adapter.
                                    if (page == 1) {
                                        articleListAdapter = new ArticleListAdapter(rlvArticleList,getContext(),rowsBeanList);
                                        rlvArticleList.setAdapter(articleListAdapter);
                                        goneLoading();
                                    }else{
                                        articleListAdapter.addALl(rowsBeanList);
                                    }
                                }else {
                                    isCanLoadMore = false;
                                    if (page == 1) {
                                        showNoData();
                                    }
                                }
                            }else{
                                isCanLoadMore = false;
                                if (page == 1) {
                                    showNoData();
                                }
                            }
                        }else{
                            // A null body on page 1 shows no data but leaves isCanLoadMore set; on
                            // later pages it stops further loading.
                            if(page == 1){
                                showNoData();
                            }else {
                                isCanLoadMore = false;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors stop paging until the next refresh, and only a failed first page
                        // replaces the list with the network-error view.
                        setRefreshing(false);
                        isCanLoadMore = false;
                        if(page == 1){
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * 设置监听
     */
    private void setListener(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so that page 1 is requested and currentPage ends at 2.
                currentPage = 1;
                isCanLoadMore = true;
                loadData(currentPage++);
            }
        });

        rlvArticleList.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // A subscription that is still active means a request is in flight, so repeated
                // bottom events do not start duplicate page loads.
                if (isCanLoadMore && (subscription == null || subscription.isUnsubscribed())) {
                    loadData(currentPage++);
                }
            }
        });

        rlvArticleList.setmScrollToTopListener(new RecyclerListView.ScrollToTopListener() {
            @Override
            public void scrollToTop(int FCVPosition) {
                if(rlvScrollToTopListener != null){
                    rlvScrollToTopListener.scrollToTop(FCVPosition);
                }
            }
        });

        rlvArticleList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is shifted down by one before it is used as the adapter
                // index.
                TopicDetailPostBean.DataBean.RowsBean rowsBean = (TopicDetailPostBean.DataBean.RowsBean) articleListAdapter.getItem(position - 1);
                LaunchOperate.openCommunityThemeDetailA(getActivity(),rowsBean.getId());
            }
        });
    }

    /**
     * Skips the call when the refresh layout has not been looked up yet.
     */
    private void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 把列表当前第一个完全可见的位置通知给监听者
     */
    public void updateFCVPosition(){
        // Does nothing until initViews has found the list, or when no listener was given.
        if(rlvScrollToTopListener != null && rlvArticleList != null){
            rlvScrollToTopListener.scrollToTop(rlvArticleList.getFcvPosition());
        }
    }
}
