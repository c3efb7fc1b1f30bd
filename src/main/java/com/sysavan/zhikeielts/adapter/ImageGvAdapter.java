/*
 * Shows a grid of images from a list of URI strings, handing each one to Universal Image Loader
 * with the shared default options from ImgUtil.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.utils.ImgUtil;

import java.util.List;

public class ImageGvAdapter extends SimpleBaseListViewAdapter<String> {

    public ImageGvAdapter(Context mContext, List data) {
        super(mContext, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_published_grida;
    }

    /**
     * Holds only the most recently bound image view; each getItemView call overwrites it.
     */
    ImageView mIV;

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        mIV = (ImageView) convertView.findViewById(R.id.item_grida_image);
        ImageLoader.getInstance().displayImage(data.get(position), mIV, ImgUtil.defaultOptions);
        return convertView;
    }
}
