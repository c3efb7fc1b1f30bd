/*
 * Adapter for deletable speaking-audio entries that supplies the adapter_speakaudiolist_del_item
 * layout for each row; onBindView is empty, so each row shows only what that layout itself
 * contains.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.MySpeakAudioBean;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class MySpeakAudioDelAdapter extends BaseRecycleListViewAdapter<MySpeakAudioBean.MySpeakAudioBeanEnty> {
    public MySpeakAudioDelAdapter(RecyclerListView mRecyclerListView, Context context, List<MySpeakAudioBean.MySpeakAudioBeanEnty> datas) {
        super(mRecyclerListView, context, datas);
    }

    /**
     * Every row uses the same layout regardless of itemType.
     */
    @Override
    protected int getItemLayoutResId(int itemType) {
        return R.layout.adapter_speakaudiolist_del_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {

    }
}
