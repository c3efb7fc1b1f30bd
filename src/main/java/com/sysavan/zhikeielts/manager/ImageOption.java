/*
 * Named DisplayImageOptions sets kept in static fields. Two of them reuse ImgUtil's objects. The
 * other two are built here, each using one placeholder for loading, empty address and failure, and
 * each caching in memory and on disk. The avatar set uses EXACTLY scaling and RGB_565, which has
 * no alpha channel and takes 2 bytes per pixel. The tag icon set uses ARGB_8888 at 4 bytes per
 * pixel.
 */
package com.sysavan.zhikeielts.manager;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.utils.ImgUtil;

/**
 * ImageManager 使用的图片显示配置
 */
public class ImageOption {

    /**
     * 题目材料等普通图片：加载中、地址为空、失败时显示默认图
     */
    public static DisplayImageOptions defaultOptions = ImgUtil.defaultOptions;

    /**
     * 示范录音讲解老师的头像
     */
    public static DisplayImageOptions defaultOptions_des = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.mine_mine)
            .showImageForEmptyUri(R.mipmap.mine_mine)
            .showImageOnFail(R.mipmap.mine_mine)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 用户头像：没有头像或加载失败时显示默认头像
     */
    public static DisplayImageOptions default_avatar = ImgUtil.default_avatar;

    /**
     * 题型标签图标
     */
    public static DisplayImageOptions question_tag_logo = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.building)
            .showImageForEmptyUri(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Private constructor, because the class only holds static option sets.
     */
    private ImageOption() {
    }
}
