/*
 * Displays a list of image URLs as square thumbnails, three to a row. getItemResource names the
 * row layout, and getItemView binds one URL per row. For each row, getItemView loads the image
 * through ImageManager using the shared display options, then sizes the cell.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.utils.ScreenUtil;

import java.util.List;

public class  ArticlePicsAdapter extends SimpleBaseListViewAdapter<String> {

    /**
     * Caches each image in memory and on disk. RGB_565 uses two bytes per pixel instead of four.
     * The building placeholder shows both while loading and after a failure, and EXACTLY scaling
     * fits the bitmap to the view's size.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
            .build();

    public ArticlePicsAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.adapter_article_pic_item;
    }
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        ImageView ivPhoto = (ImageView) holder.getView(R.id.iv_photo);

        String imgUrl = data.get(position);
        ImageManager.displayImg(imgUrl,ivPhoto,option);

        // Each cell takes one third of the screen width left after the 24dp margin, and integer
        // division truncates. For example, with widthPixels 1080 and dp2px(24) returning 72, the
        // result is (1080-72)/3 = 336 px square.
        int width = (ScreenUtil.widthPixels - ScreenUtil
                .dp2px(24.0F)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,
                width);
        ivPhoto.setLayoutParams(params);
        return convertView;
    }

}
