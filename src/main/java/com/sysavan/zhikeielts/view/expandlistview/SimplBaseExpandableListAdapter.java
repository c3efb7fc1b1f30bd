/*
 * Base adapter for ExpandableListView in which each element of data is one group. It inflates
 * group and child rows from layouts named by the subclass and reuses recycled rows. Each row goes
 * to getViewGroup or getViewChild together with a ViewHolder that caches child views by id.
 * Subclasses still supply getChildrenCount and read child data from data themselves. Ids are plain
 * positions and are declared unstable.
 */
package com.sysavan.zhikeielts.view.expandlistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * ExpandableListView的基础适配器：data的每一项是一组，子类给出组/子项的布局、绑定逻辑和
 * 每组的子项数；这里负责inflate和View的复用。
 */
public abstract class SimplBaseExpandableListAdapter<T> extends BaseExpandableListAdapter {

    /**
     * Used to get the LayoutInflater for every new row.
     */
    protected Context context;
    /**
     * Held by reference, so changes made by the owner show after notifyDataSetChanged;
     * getGroupCount is its size.
     */
    protected List<T> data;

    public SimplBaseExpandableListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * 组的布局
     */
    public abstract int getGroupResource();

    /**
     * 子项的布局
     */
    public abstract int getChildResource();

    /**
     * Binds a group row; holder belongs to convertView, and the returned view is what the list
     * displays.
     */
    public abstract View getViewGroup(int groupPosition, boolean isExpanded, View convertView,
                                      ViewGroup parent, ViewHolder holder);

    public abstract View getViewChild(int groupPosition, int childPosition, boolean isLastChild,
                                      View convertView, ViewGroup parent, ViewHolder holder);

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    /**
     * 子项的数据结构由各子类决定，子类在getViewChild里自己从data取，这里不提供。
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position, so children at the same index in different groups share an id;
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with attachToRoot false, so the parent's layout params apply but
        // the list attaches it, and its holder is stored as the tag; a recycled row reuses that
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getGroupResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getViewGroup(groupPosition, isExpanded, convertView, parent, holder);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getChildResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getViewChild(groupPosition, childPosition, isLastChild, convertView, parent, holder);
    }

    /**
     * 子项可以点击(OnChildClickListener依赖它)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 按id查找并缓存一行里的子View
     */
    public class ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getView(int id) {
            View view = views.get(id);
            // A missing id stores null, so the lookup is repeated on the next call rather than
            // cached.
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
