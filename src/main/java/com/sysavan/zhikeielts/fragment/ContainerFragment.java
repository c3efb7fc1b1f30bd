/*
 * One full-page image: newInstance stores the image address in the arguments, and onCreateView
 * builds a plain ImageView and hands the address to the global ImageLoader.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图浏览的一页：整页显示一张图片
 */
public class ContainerFragment extends Fragment {

    private static final String IMAGE_URL = "image_url";

    public static ContainerFragment newInstance(String imageUrl) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        // Arguments survive when the fragment is recreated, unlike constructor fields, so the
        // address is still present after a restore.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses ImageLoader's default display options, not an ImageOption set. getArguments is
        // non-null only when the fragment was built through newInstance.
        ImageLoader.getInstance().displayImage(getArguments().getString(IMAGE_URL), imageView);
        return imageView;
    }
}
