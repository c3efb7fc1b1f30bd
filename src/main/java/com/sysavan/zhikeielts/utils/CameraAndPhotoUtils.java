/*
 * Starts the two image-picking flows for an Activity: the system camera writing to a given file,
 * or ChoosePicActivity for choosing from the gallery. Both results come back to the caller's
 * onActivityResult with the requestCode it passed.
 */
package com.sysavan.zhikeielts.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sysavan.zhikeielts.activity.ChoosePicActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照、从相册选图
 */
public class CameraAndPhotoUtils {

    private static CameraAndPhotoUtils instance;

    private CameraAndPhotoUtils() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized CameraAndPhotoUtils getIntance() {
        if (instance == null) {
            instance = new CameraAndPhotoUtils();
        }
        return instance;
    }

    /**
     * 调用相机拍照，照片保存到 outPath，结果回到 activity 的 onActivityResult(requestCode)
     */
    public void takePhoto(String outPath, Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开选图页面，已选的图片路径一并带入；选择结果以 "selectedImgPathList" 返回
     */
    public void choosePhoto(Activity activity, int requestCode, ArrayList<String> selected) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        // The same extra key carries the current selection in and the chosen list back out.
        intent.putStringArrayListExtra("selectedImgPathList", selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
