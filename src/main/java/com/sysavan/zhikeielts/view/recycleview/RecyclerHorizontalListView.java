/*
 * RecyclerView with a linear layout whose direction comes from an XML attribute; it only accepts
 * adapters of type BaseRecycleHorizontalListViewAdapter. Item click listeners go to the adapter,
 * or wait here until one is set. A scroll callback, installed by setScrollListener, reports
 * reaching the last item and the first fully visible position. scrollTo moves by item position
 * instead of by pixels.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sysavan.zhikeielts.R;

public class RecyclerHorizontalListView extends RecyclerView {

    /**
     * Set only by initAttrs; getFcvPosition, scrollTo and the scroll callback all use it.
     */
    private LinearLayoutManager mLayoutManager;
    private BaseRecycleHorizontalListViewAdapter mAdapter;

    /**
     * 监听滑动到底部事件
     */
    private ScrollListener mScrollListener;
    private ScrollToTopListener mScrollToTopListener;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecyclerHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RecyclerHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerListView);
        // rlv_orientation: 0 (the default) means horizontal, 1 means vertical. Any other value
        // leaves the layout manager null.
        int orientation = ta.getInt(R.styleable.RecyclerListView_rlv_orientation, 0);
        switch (orientation) {
            case 0:
                mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                break;
            case 1:
                mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                break;
        }
        setLayoutManager(mLayoutManager);
    }

    /**
     * Installs the scroll callback, which also serves mScrollToTopListener, so that listener is
     * only told anything once this has been called. The listener passed here must not be null,
     * since the callback calls it without a check.
     */
    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
        setListener();
    }

    public void setmScrollToTopListener(ScrollToTopListener listener) {
        mScrollToTopListener = listener;
    }

    /**
     * Returns -1 (RecyclerView.NO_POSITION) when no item is fully visible.
     */
    public int getFcvPosition() {
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private void setListener() {
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                /**调用listener回调**/
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    mScrollListener.scrollToBottom();
                }

                if (mScrollToTopListener != null) {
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

    public interface ScrollToTopListener {
        public void scrollToTop(int pos);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter type throws ClassCastException here; the listeners are wired before
        // super.setAdapter.
        mAdapter = (BaseRecycleHorizontalListViewAdapter) adapter;
        if (mItemClickListener != null && mAdapter != null) {
            mAdapter.setOnItemClickListener(mItemClickListener);
        }
        if (mItemLongClickListener != null) {
            mAdapter.setOnItemLongClickListener(mItemLongClickListener);
        }
        super.setAdapter(adapter);
    }

    /**
     * The listener is stored so a later setAdapter receives it, and when an adapter is present it
     * also goes straight to it. Cast failures are caught and only logged.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
        try {
            mAdapter = (BaseRecycleHorizontalListViewAdapter) getAdapter();
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(l);
            } else {
                mItemClickListener = l;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an adapter present, the listener goes only to it and is not stored, so a later
     * setAdapter won't pass it on. With none, it is stored for the next setAdapter.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        try {
            mAdapter = (BaseRecycleHorizontalListViewAdapter) getAdapter();
            if (mAdapter != null) {
                mAdapter.setOnItemLongClickListener(l);
            } else {
                mItemLongClickListener = l;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollTo(int pos, int offset) {
        mLayoutManager.scrollToPositionWithOffset(pos, offset);
    }
}
