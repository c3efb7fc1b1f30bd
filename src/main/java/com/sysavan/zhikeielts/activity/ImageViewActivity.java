/*
 * Full-screen image gallery opened through launch with an array of image URLs and a starting
 * index. Each page is a ContainerFragment for one URL, built lazily and cached by position in the
 * adapter. A page listener updates the 1-based position label, the total label shows the array
 * length, and pausing plays a zoom-out exit animation.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.fragment.ContainerFragment;
import com.sysavan.zhikeielts.widget.ViewPagerFixed;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ImageViewActivity extends BaseActivity {

    /**
     * Intent extra keys shared by launch and onCreate.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_URL_INDEX = "image_url_index";

    ViewPagerFixed mPager;
    private String[] imageUrl;
    private int index;
    TextView mPosition;
    TextView mSum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content view is added, so the no-title
        // and full-screen flags are set ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initViews();
        // The URL array must be read before the adapter is set, because getCount and getItem read
        // it directly.
        imageUrl = getIntent().getStringArrayExtra(IMAGE_URL);
        index = getIntent().getIntExtra(IMAGE_URL_INDEX, 0);
        mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pager positions are 0-based, so the label adds 1. For example, the third image
                // shows "3".
                mPosition.setText(String.valueOf(position + 1));
            }
        });

        mSum.setText(String.valueOf(imageUrl.length));
        // The starting page is set after the adapter, so the index points into the loaded pages.
        mPager.setCurrentItem(index);
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {

    }

    //初始化布局
    void initViews() {
        mPosition = (TextView) getViewById(R.id.position);
        mSum = (TextView) getViewById(R.id.sum);
        mPager = (ViewPagerFixed) getViewById(R.id.pager);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_imageview;
    }

    @Override public void refreshData() {

    }

    /**
     * Caches one fragment per position so that repeated getItem calls for a position reuse the
     * same instance.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {
        private HashMap<Integer, ContainerFragment> fragmentMap =
                new HashMap<Integer, ContainerFragment>();

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ContainerFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                // A fragment is created only the first time a position is requested.
                fragment = ContainerFragment.newInstance(imageUrl[position]);
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the fragment the pager actually shows. This may be an instance restored by
            // the FragmentManager rather than the one made in getItem, so the map follows the live
            // fragment.
            if (object instanceof Fragment) {
                fragmentMap.put(position, (ContainerFragment) object);
            }
        }

        @Override
        public int getCount() {
            return imageUrl.length;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replaces the exit transition with a zoom-out animation and no enter animation.
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    /**
     * Both the URL array and the starting index are put in the intent. The index must lie within
     * the array for setCurrentItem to land on a real page.
     */
    public static void launch(Context context, String[] imageUrl, int index) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra(ImageViewActivity.IMAGE_URL, imageUrl);
        intent.putExtra(ImageViewActivity.IMAGE_URL_INDEX, index);
        context.startActivity(intent);
    }
}
