/*
 * A RecyclerView that builds its own LinearLayoutManager from the rlv_orientation attribute and
 * reports scroll progress to two optional listeners. It also hands an item click listener to a
 * BaseRecycleListViewAdapter. The click listener is stored, so it reaches the adapter whichever of
 * setAdapter and setOnItemClickListener runs first. Both scroll listener setters share one
 * OnScrollListener, which is added the first time either of them is called.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sysavan.zhikeielts.R;

/**
 * 线性列表：方向来自布局属性(默认竖直)，提供滑到底部/顶部的回调，条目点击交给
 * BaseRecycleListViewAdapter分发。
 */
public class RecyclerListView extends RecyclerView {

    private LinearLayoutManager mLayoutManager;
    private BaseRecycleListViewAdapter mAdapter;

    /**
     * 监听滑动到底部事件
     */
    private ScrollListener mScrollListener;
    private ScrollToTopListener mScrollToTopListener;
    /**
     * Guards watchScroll, so only one OnScrollListener is ever added however many times the two
     * setters run.
     */
    private boolean isScrollWatched = false;

    private OnItemClickListener mItemClickListener;

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerListView);
        // 0 横向，1 竖直(默认)
        int orientation = ta.getInt(R.styleable.RecyclerListView_rlv_orientation, 1);
        ta.recycle();
        // Any orientation value other than 0 gives a vertical list, and reverse layout is always
        // off.
        mLayoutManager = new LinearLayoutManager(context,
                orientation == 0 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
        watchScroll();
    }

    public void setmScrollToTopListener(ScrollToTopListener listener) {
        mScrollToTopListener = listener;
        watchScroll();
    }

    /**
     * 第一个完整可见条目的位置
     */
    public int getFcvPosition() {
        // Relies on mLayoutManager being the manager installed in initAttrs;
        // RecyclerView.NO_POSITION (-1) comes back when no item is fully visible.
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private void watchScroll() {
        if (isScrollWatched) {
            return;
        }
        isScrollWatched = true;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Adapter adapter = recyclerView.getAdapter();
                // A missing adapter counts as zero items, so an empty list never triggers the
                // bottom callback.
                int count = adapter == null ? 0 : adapter.getItemCount();
                // 最后一条完整可见时回调到底部
                if (mScrollListener != null && count > 0
                        && mLayoutManager.findLastCompletelyVisibleItemPosition() == count - 1) {
                    // Fires on each onScrolled call while the last item stays fully visible, not
                    // once per arrival. For example, with 20 items it fires whenever position 19
                    // is fully shown.
                    mScrollListener.scrollToBottom();
                }
                if (mScrollToTopListener != null) {
                    // Reported on every scroll step in either direction; the value is -1 when no
                    // item is fully visible.
                    mScrollToTopListener.scrollToTop(mLayoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
    }

    /**
     * 滚动到底部回调
     */
    public interface ScrollListener {
        public void scrollToBottom();
    }

    /**
     * 滚动时回调第一个完整可见条目的位置
     */
    public interface ScrollToTopListener {
        public void scrollToTop(int pos);
    }

    /**
     * 先设置的点击监听在这里交给适配器
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof BaseRecycleListViewAdapter) {
            mAdapter = (BaseRecycleListViewAdapter) adapter;
            if (mItemClickListener != null) {
                mAdapter.setOnItemClickListener(mItemClickListener);
            }
        } else {
            // Other adapter types clear mAdapter, so a later setOnItemClickListener does not go to
            // an adapter that is no longer shown.
            mAdapter = null;
        }
        super.setAdapter(adapter);
    }

    /**
     * 监听会被保存，之后再设置的适配器同样会收到它
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(l);
        }
    }

    /**
     * 按条目位置和像素偏移滚动，不是x/y坐标
     */
    @Override
    public void scrollTo(int pos, int offset) {
        // Overrides View.scrollTo with position-based scrolling. For example, scrollTo(5, 0) puts
        // item 5 at the start edge instead of scrolling to pixel x=5.
        mLayoutManager.scrollToPositionWithOffset(pos, offset);
    }
}
