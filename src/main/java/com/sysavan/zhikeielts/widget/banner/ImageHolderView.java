/*
 * Binds one carousel page to a HomeBannerDataBean. createView makes a centre-cropped ImageView,
 * and updateUI loads the bean's picture into it through the shared image loader and routes a click
 * to the constructor's listener. updateUI writes to the view from the last createView call, so an
 * instance must serve a single page; BannerView's adapter creates a new holder for every page.
 */
package com.sysavan.zhikeielts.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerDataBean;
import com.sysavan.zhikeielts.utils.ImgUtil;

/**
 * banner的一页：铺满的图片(picture地址)，点击时把这条banner交给ViewClickListener。
 */
public class ImageHolderView implements BannerView.Holder<HomeBannerDataBean> {

    private ImageView imageView;
    private ViewClickListener listener;

    public ImageHolderView(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, final HomeBannerDataBean data) {
        ImageLoader.getInstance().displayImage(data.getPicture(), imageView, ImgUtil.defaultOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a click listener is still attached, but taps do nothing.
                if (listener != null) {
                    listener.onclick(data);
                }
            }
        });
    }

    public interface ViewClickListener {
        void onclick(HomeBannerDataBean banner);
    }
}
