/*
 * Lets a logged-in user replace their avatar. Tapping the image opens a dialog to take a photo or
 * pick one from the gallery, and either result goes through the system crop activity before
 * upload. onActivityResult routes by request code: 100 (camera) saves the thumbnail to external
 * storage and starts the crop, 120 (gallery) crops the picked URI, and 110 (crop) passes the
 * returned bitmap to setPicToView. The upload is two chained requests: the image bytes go up
 * first, then the returned path is sent to update the profile. Only a success code changes the
 * cached user and the shown image.
 */
package com.sysavan.zhikeielts.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.ResponseLoginBean;
import com.sysavan.zhikeielts.bean.UserAvatar;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.manager.UserRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的账户--头像
 */
public class MineAccountAvatarActivity extends BaseActivity {


    /**
     * Request code for the camera intent. It must equal the case 100 in onActivityResult, which
     * tests the literal value rather than this field.
     */
    protected int CAMERA = 100;
    public ImageView ivAccountAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view is hidden at once because this screen starts from cached user data and
        // requests nothing in onCreate.
        goneLoading();
        initViews();
        setListener();
    }

    private void initViews() {
        ivAccountAvatar = getViewById(R.id.iv_my_account_avatar);
    }

    private void setListener() {
        ivAccountAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker dialog opens only when isLoginForResult returns true; otherwise the
                // click does nothing more here.
                if(ZhikeIeltsAPP.isLoginForResult(MineAccountAvatarActivity.this)){
                    alertDiaLog(); //修改头像选择公共方法
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the camera, gallery and crop
        // activities, so the view shows whatever avatar is cached in the app at that moment. An
        // empty URL gets padding of ScreenUtil.px2dp(80) on each side so the placeholder sits
        // smaller inside the view, while a real image fills it with zero padding.
        String imageUrl=ZhikeIeltsAPP.getAvatar();
        if(TextUtils.isEmpty(imageUrl)) {
            ivAccountAvatar.setPadding(ScreenUtil.px2dp(80),ScreenUtil.px2dp(80),ScreenUtil.px2dp(80),ScreenUtil.px2dp(80));
        } else {
            ivAccountAvatar.setPadding(0,0,0,0);
        }
        // Universal Image Loader loads the URL asynchronously with the default_avatar display
        // options, including when the URL is empty.
        ImageLoader.getInstance().displayImage(imageUrl, ivAccountAvatar,ImgUtil.default_avatar);
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Builds a two-button dialog: the positive button starts the camera with request code CAMERA
     * (100), and the negative button opens the gallery picker with request code 120. Each button
     * dismisses the dialog before launching. Touching outside the dialog closes it without
     * launching anything.
     */
    protected void alertDiaLog() {
        //显示修改头像弹出框
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(getString(R.string.select_head))
                .setMessage(getString(R.string.select_head_des))
                .setPositiveButton(getString(R.string.go_photograph), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();

                        // No output URI is passed, so the camera returns only a small bitmap in
                        // the result extras under "data", which is what case 100 reads.
                        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
                        startActivityForResult(camera, CAMERA);
                    }
                })
                .setNegativeButton(getString(R.string.go_album), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        // The pick is limited to image MIME types in external media storage; the
                        // URI from the result's getData() is what case 120 hands to the crop.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 120);
                    }
                })
                .setCanceledOnTouchOutside(true)
                .show();
    }


    //将图片转化成Bitmap写入
    protected void setPicToView(Intent picdata) {
        // Only the crop result (request 110) reaches here. It was requested with return-data, so
        // the cropped bitmap is in the extras under "data". With no extras or no such bitmap, the
        // method returns and nothing is uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                return;
            }
            // 这里图片是方形的
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);//把bitmap100%高质量压缩 到 output对应的ByteArrayOutputStream中
            byte[] bb = stream.toByteArray(); //转换成功了
            //获取文件名
            String filename = SystemClock.currentThreadTimeMillis() + ".jpg";
            final String type = "image/jpeg/jpg";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bb, 0, bb.length, options);

            // The JPEG bytes become a file part named imagefile, and the type string is sent as a
            // separate description part.
            final RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), bb);
            RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), type);
            MultipartBody.Part part = MultipartBody.Part.createFormData("imagefile", filename, body);
            // Both requests subscribe on the IO scheduler and deliver on the main thread, so the
            // toasts and ImageView updates in the callbacks run on the UI thread. The profile
            // update is started only inside the success callback of the upload, because it needs
            // the path the upload returns.
            UserRetrofitManager.builder().uploadAvatar(part, description)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserAvatar>() {
                        @Override
                        public void call(UserAvatar s) {
                            ToastUtils.showShort("头像上传中！");
                            // The raw path from the upload response is sent unchanged to the
                            // profile update, and it is prefixed with UrlConfig.UserAvatarUrl only
                            // when it is cached and displayed.
                            final String avatar = s.getData().getPath();

                            // The form carries the fixed group value C, the token and the path.
                            // The token is read when the upload completes, not when it started.
                            FormBody requestBody = new FormBody.Builder()
                                    .add("group","C")
                                    .add("userToken",ZhikeIeltsAPP.getToken())
                                    .add("avatar",avatar)
                                    .build();
                            UserRetrofitManager.builder().getUpdateAvatar(requestBody)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<DataCodeMsg>() {
                                        @Override
                                        public void call(DataCodeMsg dataCodeMsg) {

                                            ResponseLoginBean user = ZhikeIeltsAPP.getUser();
                                            // Code "0" counts as success. Only then is the cached user
                                            // changed and saved again through login(). Any other code
                                            // shows the server's message instead.
                                            if(dataCodeMsg.getCode().equals("0")){
                                                 user.getData().setAvatar(UrlConfig.UserAvatarUrl + avatar);
                                                 ZhikeIeltsAPP.login(user);
                                                 // The new image is drawn with the circle options
                                                 // rather than default_avatar. The padding stays as
                                                 // the last onResume set it.
                                                 ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + avatar, ivAccountAvatar,ImgUtil.circle);
                                                 ToastUtils.showShort("修改头像成功");
                                            }else{
                                                ToastUtils.showShort(dataCodeMsg.getMsg());
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable e) {
                                            // A failed profile update logs the message and shows
                                            // the retry toast. The cached user is left unchanged,
                                            // so tapping the avatar again restarts the whole flow.
                                            LogUtils.e(e.getMessage());
                                            ToastUtils.showShort("头像上传失败，请重试！");
                                        }
                                    });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed upload ends the chain here, so the profile update request
                            // is never sent.
                            LogUtils.e(throwable.getMessage());
                            ToastUtils.showShort("头像上传失败，请重试！");
                        }
                    });
        }
    }


    //使用系统当前日期加以调整作为照片的名称
    private File temp;

    //调用系统自带的裁剪
    protected void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a 300 by 300 square of the given image, with the result
        // bitmap returned inline (return-data) rather than written to a file. The result comes
        // back with request code 110 and is handled by setPicToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //aspectX和aspectY分别是x和y的比例，该比例为1:1，所以裁剪的时候是正方形
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // 裁剪后向intent中存入图片
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);// 不进行人脸识别

        startActivityForResult(intent, 110);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent picdata) {

        // A cancelled activity, or one that returns no intent, is ignored for all three request
        // codes.
        if (resultCode == RESULT_OK && picdata != null) {
            switch (requestCode) {
                case 100://选择拍照
                    // The camera thumbnail is written to a file because the crop activity is
                    // started with a URI, not a bitmap. Without mounted external storage, the flow
                    // stops with a toast.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        // The file name is the current time formatted with the pattern
                        // yyyyMMdd_hhmmss, followed by .jpg.
                        String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        Bitmap bmp = (Bitmap) picdata.getExtras().get("data");//获取相机返回的数据，并转换为图片格式
                        FileOutputStream fout = null;
                        File pictureFileDir = new File("/sdcard/Image/");
                        // The result of mkdirs is not checked. If the folder cannot be made,
                        // opening the file below fails and ends in the FileNotFoundException
                        // branch.
                        pictureFileDir.mkdirs();
                        String photoPath = "/sdcard/Image/" + filename;
                        try
                        {
                            fout = new FileOutputStream(photoPath);
                            // If the file cannot be opened, the exception is printed, a toast is
                            // shown and the crop is not started.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                        }catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                            ToastUtils.showShort(getString(R.string.sd_cant_find));
                            return;
                        }finally {
                            // The finally block also runs after the return in the catch, so an
                            // opened stream is flushed and closed on every path. Errors while
                            // closing are only printed.
                            if (fout != null) {
                                try
                                {
                                    fout.flush();
                                    fout.close();
                                }catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // temp keeps the saved file, and its file URI is handed to the crop
                        // activity.
                        temp = new File(photoPath);

                        startPhotoZoom(Uri.fromFile(temp));
                    }else {
                        ToastUtils.showShort(getString(R.string.sd_cant_find));
                    }
                    break;

                case 110://裁剪
                    setPicToView(picdata);
                    break;
                case 120://选择相冊
                    startPhotoZoom(picdata.getData());
                    break;
            }
        }
    }


}
