/*
 * Wraps an inner RecyclerView adapter and shows its rows between a list of header views and a list
 * of footer views. Positions run headers first, then inner rows, then footers. getItemViewType
 * gives each header and footer its own reserved type near Integer.MIN_VALUE, so onCreateViewHolder
 * can map a type straight back to its view, while inner rows keep the inner adapter's types and
 * holders. The constructor registers an observer on the inner adapter that shifts its change
 * notices by the header count before passing them on.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装另一个RecyclerView.Adapter，在它的条目前后加上头部View和尾部View。
 * 内部适配器的数据变化会换算位置后转发出去。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 头部、尾部的viewType，第i个头部为TYPE_HEADER_VIEW + i
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    // Footer types start at Integer.MIN_VALUE / 2, so the third footer gets MIN_VALUE / 2 + 2;
    // inner view types must stay outside both reserved ranges.
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter mInnerAdapter;
    private List<View> mHeaderViews = new ArrayList<View>();
    private List<View> mFooterViews = new ArrayList<View>();

    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With 2 headers, a change at inner position 5 is reported at outer position 7.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are passed on as a full refresh instead of being translated position by
            // position.
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        // A full refresh, because every position after the new view shifts by one.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * 第一个尾部View，没有时为null
     */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        // With 2 headers, positions 0 and 1 are headers and 2 is not.
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        // With 1 header, 3 inner rows and 2 footers, itemCount is 6, so lastPosition is 5 and
        // positions above 3, namely 4 and 5, are footers.
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        int headerViewsCount = getHeaderViewsCount();
        if (position < headerViewsCount) {
            // Header 1 gets Integer.MIN_VALUE + 1.
            return TYPE_HEADER_VIEW + position;
        } else if (position < headerViewsCount + innerCount) {
            return mInnerAdapter.getItemViewType(position - headerViewsCount);
        } else {
            // With 1 header and 3 inner rows, position 5 is the second footer and gets
            // TYPE_FOOTER_VIEW + 1.
            return TYPE_FOOTER_VIEW + position - headerViewsCount - innerCount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are the smallest ints, so one upper bound is enough to recognise them; an
        // inner type below that bound would be taken for a header.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            return new ViewHolder(prepare(mHeaderViews.get(viewType - TYPE_HEADER_VIEW)));
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            return new ViewHolder(prepare(mFooterViews.get(viewType - TYPE_FOOTER_VIEW)));
        } else {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * 没有布局参数的头/尾(inflate时没给parent)撑满整行宽度
     */
    private View prepare(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerViewsCount = getHeaderViewsCount();
        // Only inner rows are bound; header and footer views are shown exactly as they were added.
        if (position >= headerViewsCount && position < headerViewsCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerViewsCount);
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
