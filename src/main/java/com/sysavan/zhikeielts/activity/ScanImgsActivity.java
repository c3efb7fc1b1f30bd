/*
 * Shows a full-screen, swipeable pager of images whose addresses arrive as one comma-separated
 * extra, opening at a given page, with a "current/total" counter and a tap-to-close action on
 * every image. onCreate splits the extra into mImgUrls, and that array is shared by the inner
 * adapter, for the page count and each page's address, and by showIndicator, for the total. A
 * page-change listener keeps the counter in step while swiping. The toolbar is hidden and the
 * inherited loading state is dismissed at once, because nothing has to be fetched first.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;

/**
 * 查看大图：extra "imgurl" 是图片地址 (多张时以逗号分隔)，"pos" 是先显示的那张 (从 0 开始)。
 * 左右滑动切换，点击图片关闭。
 */
public class ScanImgsActivity extends BaseActivity {

    private String[] mImgUrls;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity shows its loading view during creation, so it has to be hidden here or it
        // would cover the pager.
        goneLoading();
        // For example, "a.jpg,b.jpg" gives two pages, and an address without a comma gives one
        // page; String.split drops trailing empty entries, so "a.jpg," also gives one page.
        mImgUrls = getIntent().getStringExtra("imgurl").split(",");
        int pos = getIntent().getIntExtra("pos", 0);
        ViewPager pager = getViewById(R.id.scan_imgs_pager);
        mIndicator = getViewById(R.id.scan_imgs_indicator);
        pager.setAdapter(new ImgsAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps the requested page into 0..count-1, so the counter reads the page
        // actually shown rather than the raw extra.
        pager.setCurrentItem(pos);
        // The listener only fires when the selected page changes, so a start at page 0 would
        // otherwise leave the counter blank.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so position 0 of three images shows "1/3".
        mIndicator.setText((position + 1) + "/" + mImgUrls.length);
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        builder.goneToolbar();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_scan_imgs;
    }

    @Override
    public void refreshData() {
    }

    /**
     * Each page is a freshly built ImageView that serves as its own key object, which is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class ImgsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ScanImgsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Loads asynchronously through the Universal Image Loader singleton, which
            // ZhikeIeltsApplication initialises at startup.
            ImageLoader.getInstance().displayImage(mImgUrls[position], imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
