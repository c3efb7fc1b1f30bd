/*
 * Holds three shared Universal Image Loader display configurations: general images, plain avatars
 * and circular avatars. Each one caches in memory and on disk and honours EXIF orientation. The
 * two rectangular ones use RGB_565, at 2 bytes per pixel instead of 4. The circular one keeps
 * ARGB_8888 because the corners cut away by CircleBitmapDisplayer need an alpha channel to stay
 * transparent. Only defaultOptions sets EXACTLY scaling.
 */
package com.sysavan.zhikeielts.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sysavan.zhikeielts.R;

/**
 * Universal Image Loader 的显示配置
 */
public class ImgUtil {

    /**
     * 普通图片：加载中、地址为空、加载失败时显示默认图
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.building)
            .showImageForEmptyUri(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 用户头像：没有头像或加载失败时显示默认头像
     */
    public static DisplayImageOptions default_avatar = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.mine_mine)
            .showImageForEmptyUri(R.mipmap.mine_mine)
            .showImageOnFail(R.mipmap.mine_mine)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 圆形头像
     */
    public static DisplayImageOptions circle = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.mine_mine)
            .showImageForEmptyUri(R.mipmap.mine_mine)
            .showImageOnFail(R.mipmap.mine_mine)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * Private, so the class is used only through its static fields.
     */
    private ImgUtil() {
    }
}
