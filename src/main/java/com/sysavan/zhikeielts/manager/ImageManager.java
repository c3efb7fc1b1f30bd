/*
 * Static facade over the global ImageLoader instance. The private constructor prevents instances.
 * Each overload passes its arguments on unchanged, and the second one adds a loading listener.
 */
package com.sysavan.zhikeielts.manager;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载入口（Universal Image Loader），配置见 ImageOption
 */
public class ImageManager {

    private ImageManager() {
    }

    /**
     * ImageLoader must be initialised before this is called; otherwise displayImage throws.
     */
    public static void displayImg(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImg(String url, ImageView imageView, DisplayImageOptions options,
                                  ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
