/*
 * Shows local image files in a three-column grid with a checkbox on each, and keeps a list of the
 * paths the user has selected. The list is either the caller's selectedDatas or a new empty one.
 * Tapping a photo adds or removes its path in that list and then toggles the checkbox to match.
 * getSelectedUrlPathList returns that same list to the caller.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.ArrayList;

public class ChoosePicsAdapter extends SimpleBaseListViewAdapter<String> {

    /**
     * Holds the same list reference that is passed to super. getItemView reads paths from it.
     */
    private ArrayList<String> mData;
    /**
     * Selected file paths. When the caller supplies a list, this is that same object, so the
     * caller sees every add and remove.
     */
    private ArrayList<String> mselectedDatas;

    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
            .build();

    public ChoosePicsAdapter(Context context, ArrayList<String> list, ArrayList<String> selectedDatas) {
        super(context, list);
        this.mData = list;
        // A null argument is replaced by an empty list, so the click handler can use
        // mselectedDatas without a null check.
        if (selectedDatas == null) {
            mselectedDatas = new ArrayList<String>();
        } else {
            mselectedDatas = selectedDatas;
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.adapter_choose_pic_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        ImageView ivPhoto = (ImageView) holder.getView(R.id.iv_photo);
        final CheckBox cbPhoto = (CheckBox) holder.getView(R.id.cb_photo);

        // One third of the width left after 24dp. For example, (1080 - 72) / 3 = 336 px when
        // dp2px(24) returns 72.
        int width = (ScreenUtil.widthPixels - ScreenUtil
                .dp2px(24.0F)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,
                width);
        ivPhoto.setLayoutParams(params);


        final String imgPath = mData.get(position);
        ImageManager.displayImg("file://" + imgPath, ivPhoto, option);

        if (mselectedDatas != null) {
            // Restores the checkbox from list membership on every bind, since a reused row may
            // have been checked for another photo.
            cbPhoto.setChecked(mselectedDatas.contains(imgPath));
        }

        ivPhoto.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                // Adding a new photo is refused once the list already holds 10 or more entries.
                // Unchecking a photo is always allowed.
                if (!cbPhoto.isChecked() && mselectedDatas.size() >= 10) {
                    ToastUtils.showShort("最多选择9张照片哦~");
                } else {
                    if (cbPhoto.isChecked()) {
                        mselectedDatas.remove(imgPath);
                    } else {
                        // insert before the last entry; an empty list takes it at index 0
                        mselectedDatas.add(Math.max(mselectedDatas.size() - 1, 0), imgPath);
                    }
                    // The checkbox flips only after the list has changed. As a result, its checked
                    // state always mirrors whether imgPath is in mselectedDatas. For example,
                    // adding d to [a, b, c] gives [a, b, d, c] and a checked box.
                    cbPhoto.setChecked(!cbPhoto.isChecked());
                }


            }
        });

        return convertView;
    }

    /**
     * Returns the live selection list rather than a copy.
     */
    public ArrayList<String> getSelectedUrlPathList() {
        return mselectedDatas;
    }
}
