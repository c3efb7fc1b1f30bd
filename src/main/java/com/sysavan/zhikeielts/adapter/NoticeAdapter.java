/*
 * Shows stored push notices as GeTuiMsg rows with title, body and time text, plus an image loaded
 * through Universal Image Loader when the message has an image URL.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsg;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class NoticeAdapter extends BaseRecycleListViewAdapter<GeTuiMsg> {
    public NoticeAdapter(RecyclerListView mRecyclerListView, Context context, List<GeTuiMsg> datas) {
        super(mRecyclerListView, context, datas);
    }

    @Override
    protected int getItemLayoutResId(int itemType) {
        return R.layout.adapter_notice_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        TextView tvNoticeTitle = holder.getView(R.id.tv_notice_title);
        TextView tvNoticeContent = holder.getView(R.id.tv_notice_content);
        TextView tvNoticeTime = holder.getView(R.id.tv_notice_time);
        ImageView ivNoticeImg = holder.getView(R.id.iv_notice_img);

        GeTuiMsg tuiMsg = mData.get(position);
        tvNoticeTitle.setText(tuiMsg.getTitle());
        tvNoticeContent.setText(tuiMsg.getBody());
        // The time is shown as the stored string, with no formatting.
        tvNoticeTime.setText(tuiMsg.getTime());
        // The image view is hidden for a null or empty URL and made visible otherwise, so a
        // recycled row never keeps another message's visibility; displayImage with
        // ImgUtil.defaultOptions loads the picture asynchronously.
        if (TextUtils.isEmpty(tuiMsg.getImgUrl())) {
            ivNoticeImg.setVisibility(View.GONE);
        } else {
            ivNoticeImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(tuiMsg.getImgUrl(), ivNoticeImg, ImgUtil.defaultOptions);
        }
    }
}
