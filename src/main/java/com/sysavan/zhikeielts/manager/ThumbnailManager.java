/*
 * Fills an ImageView with a frame read from a video URL: the frame is decoded in an AsyncTask's
 * background step and set on the view in onPostExecute. The view's width and height are taken when
 * the call is made. If the frame cannot be read, a bundled mipmap image is shown instead.
 */
package com.sysavan.zhikeielts.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.utils.ContextUtil;
import com.sysavan.zhikeielts.utils.LogUtils;

import java.util.HashMap;

public class ThumbnailManager {

    public static void dispalyThumbnail(String videoUrl, ImageView imageView) {
        // The size is read now, so a view that has not been laid out yet gives 0 by 0.
        createVideoThumbnail(imageView, videoUrl, imageView.getWidth(), imageView.getHeight());
    }

    private static void createVideoThumbnail(final ImageView imageView, final String url, final int width, final int height) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                LogUtils.e("background---------");
                String url = strings[0];
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int kind = MediaStore.Video.Thumbnails.MINI_KIND;
                Bitmap bitmap;
                try {
                    // On API 14 and above, the URL goes to the overload that takes a header map,
                    // here an empty one; older versions use the plain string form.
                    if (Build.VERSION.SDK_INT >= 14) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(url);
                    }
                    // The no-argument form returns a representative frame or null, and null
                    // reaches setImageBitmap as it is.
                    bitmap = retriever.getFrameAtTime();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure in opening or reading the source falls back to the bundled
                    // image, loaded through the app-wide context.
                    bitmap = BitmapFactory.decodeResource(ContextUtil.getInstance().getResources(), R.mipmap.building);
                } finally {
                    // Release runs after both success and failure; its own errors are only logged,
                    // so they never replace the chosen bitmap.
                    try {
                        retriever.release();
                    } catch (Exception ex) {
                        // Ignore failures while cleaning up.
                        ex.printStackTrace();
                    }
                }

                if (kind == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread. If several calls target the same view, the image from
                // the task that finishes last remains.
                imageView.setImageBitmap(bitmap);
            }
        }.execute(url);
    }
}
