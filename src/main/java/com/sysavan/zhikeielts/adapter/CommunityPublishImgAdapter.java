/*
 * Shows the images picked for a community post in a recycler grid. The last entry of the backing
 * list is always rendered as an "add" tile, and every earlier entry is rendered as a local photo
 * with a delete button. The delete handler removes a path and refreshes the grid. The add handler
 * passes the adapter's own list to the photo chooser, but refuses once the list holds ten entries.
 * setData and clearData replace the list contents and then refresh the whole grid.
 */
package com.sysavan.zhikeielts.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.utils.CameraAndPhotoUtils;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取Adapter
 */
public class CommunityPublishImgAdapter extends BaseRecycleListViewAdapter<String> {

    /**
     * Shared load options. Images are cached in memory and on disk, decoded as RGB_565 (two bytes
     * per pixel), scaled exactly to the view and rotated according to their EXIF orientation.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
            .build();

    public CommunityPublishImgAdapter(RecyclerListView mRecycleView, Activity mContext, ArrayList<String> mData) {
        super(mRecycleView, mContext, mData);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_community_publish_img;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, final int position) {
        final ImageView imgPhoto = (ImageView) viewHolder.getView(R.id.iv_publish);
        final ImageView ivImgDel = (ImageView) viewHolder.getView(R.id.iv_del_img);
        final LinearLayout llAddImg = (LinearLayout) viewHolder.getView(R.id.rl_add_img);
        final TextView tvNotice = (TextView) viewHolder.getView(R.id.tv_can_add_count);
        // The path is read for every row, but only rows before the last use it. The last entry is
        // the placeholder behind the add tile.
        String imgPath = mData.get(position);
        if (position == mData.size() - 1) {
            llAddImg.setVisibility(View.VISIBLE);
            ivImgDel.setVisibility(View.GONE);
            imgPhoto.setVisibility(View.GONE);
        } else {
            llAddImg.setVisibility(View.GONE);
            ivImgDel.setVisibility(View.VISIBLE);
            imgPhoto.setVisibility(View.VISIBLE);
            /**
             * 在这里要用file协议
             */
            ImageManager.displayImg("file://" + imgPath, imgPhoto, option);

        }
        // The remaining count treats the placeholder as one of ten entries. With 4 entries (3
        // photos plus the placeholder) the text shows 10 - 4 = 6.
        tvNotice.setText("还可上传" + (10 - mData.size()) + "张");
        // Removes by the position captured when the row was bound, then rebinds the whole list so
        // that every row's captured index is refreshed.
        ivImgDel.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                mData.remove(position);
                CommunityPublishImgAdapter.this.notifyDataSetChanged();
            }
        });


        llAddImg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Ten entries means nine photos plus the placeholder, so the chooser is not opened
                // and a toast reports the nine-image limit.
                if (mData.size() >= 10) {
                    ToastUtils.showShort("最多添加9张图片哦");
                } else {
                    // Only the add tile's own position opens the chooser. The cast assumes mData
                    // is an ArrayList, which matches the constructor's parameter type.
                    if (position == mData.size() - 1) {
                        Activity activity = (Activity) mContext;
                        ArrayList<String> mDataList = (ArrayList<String>) mData;
                        CameraAndPhotoUtils.getIntance().choosePhoto(activity, 1, mDataList);
                    }

                }
            }
        });
    }

    /**
     * 列表数据设置
     *
     * @param dataList
     */
    public void setData(List<String> dataList) {
        // Clears the list and then copies into it, so the caller's list object is not kept.
        // Because the last entry is always drawn as the add tile, the incoming list needs its
        // placeholder at the end.
        mData.clear();
        mData.addAll(dataList);
        for (String object : dataList) {
            // Each incoming path is logged at error level before the refresh.
            LogUtils.e(object);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // After clearing, no rows exist, so the add tile is gone too until data with a placeholder
        // is set again.
        mData.clear();
        notifyDataSetChanged();
    }

}
