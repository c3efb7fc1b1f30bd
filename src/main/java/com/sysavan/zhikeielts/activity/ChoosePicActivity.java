/*
 * Lists the device's image files in a grid so the user can pick some, and returns the chosen paths
 * to the screen that launched it. onCreate first reads the paths already selected from the
 * launching intent, then finds the grid, then queries the media store. That order matters because
 * the query step builds the adapter from both the grid and the earlier selection. The title bar's
 * finish button reads the adapter's current selection and sends it back as the result.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ChoosePicsAdapter;
import com.sysavan.zhikeielts.listener.OnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择图片
 */
public class ChoosePicActivity extends BaseLoadActivity {

    private GridView gvChoosePics;
    /**
     * Paths passed in under "selectedImgPathList", handed to the adapter with the full list; null
     * when the launching intent carried no such extra.
     */
    private ArrayList<String> selectedImgPathList;
    private ChoosePicsAdapter picsAdapter;

    @Override
    protected int getContentResId() {
        return R.layout.activity_choose_pic;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initViews();
        findAllImgFiles();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("选择图片");
        builder.setRightTvColor(R.color.color_00b5e9);
        builder.setRightTvSize(13f);
        builder.setRightTvOperate(R.string.finish, new OnClickListener() {
            @Override
            protected void clickOperate() {
                //把选择的图片路径返回
                Intent intent = new Intent();
                // Sent back under the same "selectedImgPathList" key the incoming intent used, so
                // both directions share one key.
                ArrayList<String> selectedPathList = picsAdapter.getSelectedUrlPathList();
                intent.putStringArrayListExtra("selectedImgPathList", selectedPathList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getIntentData() {
        selectedImgPathList = getIntent().getStringArrayListExtra("selectedImgPathList");
    }

    private void initViews() {
        gvChoosePics = (GridView) getViewById(R.id.gv_choose_image_pics);

    }

    private ArrayList<String> findAllImgFiles() {
        // The intent is never started; it only supplies the external images content URI for the
        // query below.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri originalUri = intent.getData();
        ArrayList<String> data = new ArrayList<>();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //获取图片全路径
                String uri = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped, so the grid only holds
                // paths of existing files.
                if (new File(uri).exists()) {
                    data.add(new File(uri).getAbsolutePath());
                }
            }
            cursor.close();
        }
        // The query passes no sort order, so the grid shows the provider's default order reversed.
        Collections.reverse(data);
        picsAdapter = new ChoosePicsAdapter(this, data, selectedImgPathList);
        gvChoosePics.setAdapter(picsAdapter);
        // The loading view is hidden only after the adapter is attached; all of this runs
        // synchronously inside onCreate.
        goneLoading();
        return data;
    }
}
