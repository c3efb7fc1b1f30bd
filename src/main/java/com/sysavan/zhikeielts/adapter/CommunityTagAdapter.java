/*
 * Lists community tags in a simple list adapter, putting each tag's name into the single text view
 * of the tag item layout.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.CommunityTag;

import java.util.List;

/**
 * 标签
 */
public class CommunityTagAdapter extends SimpleBaseListViewAdapter<CommunityTag> {

    public CommunityTagAdapter(Context mContext, List<CommunityTag> mData) {
        super(mContext, mData);
    }

    @Override
    public int getItemResource() {
        return R.layout.adapter_community_tagitem;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView tvMarkItem = (TextView) holder.getView(R.id.tv_mark_item);
        // The text view comes from the holder, and the same convertView passed in is returned, so
        // the base class handles inflation and reuse.
        CommunityTag communityTag = data.get(position);
        tvMarkItem.setText(communityTag.name);
        return convertView;
    }
}
