/*
 * Base RecyclerView adapter holding a list of items. onCreateViewHolder inflates the layout the
 * subclass gives for each viewType. onBindViewHolder attaches the click dispatch and then calls
 * the subclass's onBindView. The add, addALl and clear helpers change the list and refresh every
 * row.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerListView的基础适配器：子类给出每种viewType的布局和绑定逻辑，这里负责inflate、
 * 数据列表的增删和行点击的分发。
 */
public abstract class BaseRecycleListViewAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    /**
     * The same list object the caller passed, or a new ArrayList; a list that rejects changes
     * makes the add helpers throw UnsupportedOperationException.
     */
    protected List<T> mData;
    protected Context mContext;

    private OnItemClickListener mItemClickListener;

    public BaseRecycleListViewAdapter(RecyclerListView listView, Context context) {
        // 先以空列表开始，之后通过add/addALl填充
        this(listView, context, new ArrayList<T>());
    }

    /**
     * 适配器直接持有data这个列表，调用方对它的修改在notifyDataSetChanged后生效。
     */
    public BaseRecycleListViewAdapter(RecyclerListView listView, Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * 返回该viewType对应的条目布局
     */
    protected abstract int getItemLayoutResId(int viewType);

    /**
     * 把position位置的数据绑定到holder
     */
    protected abstract void onBindView(RecycleViewHolder holder, int position);

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutResId(viewType), parent, false);
        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecycleViewHolder holder, int position) {
        // 点击时取holder当前的位置，插入或删除行之后也能拿到正确的position
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Can be RecyclerView.NO_POSITION (-1) if the row was removed before the click
                    // was handled.
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        onBindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getItemCount() - 1.
        return mData.get(position);
    }

    public void add(T item) {
        mData.add(item);
        // notifyDataSetChanged redraws every row, with no insert animation.
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        mData.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾
     */
    public void addALl(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 从index处插入，例如index为0时放在最前面
     */
    public void addALl(int index, List<T> list) {
        // With data [a, b], addALl(1, [x, y]) gives [a, x, y, b].
        mData.addAll(index, list);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
