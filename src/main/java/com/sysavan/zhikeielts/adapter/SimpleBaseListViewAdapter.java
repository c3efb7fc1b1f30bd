/*
 * Recycles row views for ListView and GridView. getView inflates the subclass's layout only when
 * no convertView is passed in, and stores a ViewHolder in that view's tag. A recycled view brings
 * its holder back, and the holder keeps each child view found by id. getItemView then binds data
 * through the holder and returns the view to show.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView的基础适配器：子类给出条目布局和绑定逻辑，这里负责inflate和View的复用。
 */
public abstract class SimpleBaseListViewAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public SimpleBaseListViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * 条目布局
     */
    public abstract int getItemResource();

    /**
     * 绑定position位置的数据，返回convertView
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list does not change
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent without attaching gives the row the parent's layout params;
            // AdapterView itself adds the returned view.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled views always come from this method, so their tag is always a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    /**
     * 按id查找并缓存条目里的子View
     */
    public class ViewHolder {
        /**
         * Keyed by view id, with each lookup cached per row.
         */
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * The first request for an id calls findViewById and later requests read the cache; an id
         * that is not in the row stores null, so it is searched again each time.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
