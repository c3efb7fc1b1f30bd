/*
 * Shows one introduction item as a text block plus a scaled image, with the item passed in as a
 * serialized fragment argument. newInstance stores the item under the key "introMaterial".
 * onViewCreated then looks up both views and only afterwards reads that argument back to fill
 * them, so initViews must run before showData. Empty text falls back to a fixed built-in message,
 * and an empty picture falls back to a fixed default image address.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.TopicListSpecial.IntroductionBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.widget.FitImageView;

/**
 * The cast of the deserialized argument to IntroductionBean<String> cannot be checked at run time
 * because the type argument is erased, and this annotation silences that warning.
 */
@SuppressWarnings("unchecked")
public class SubjectMaterialFragment extends BaseFragment {

	private TextView tvIntroduction;
	private FitImageView ivMaterial;
	
	/**
	 * Keeping the item in the arguments Bundle rather than in a field lets the platform hand it
	 * back when it recreates the fragment.
	 */
	public static SubjectMaterialFragment newInstance(IntroductionBean<String> data) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("introMaterial", data);

		SubjectMaterialFragment fragment = new SubjectMaterialFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getContentResId() {
		return R.layout.fragment_subject_material;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before showData writes to them, or the calls on tvIntroduction and
		// ivMaterial would hit null fields.
		initViews();
		showData();
		goneLoading();
	}

	private void initViews() {
		tvIntroduction = (TextView) getViewById(R.id.tv_introduction);
		ivMaterial = (FitImageView) getViewById(R.id.iv_material);
	}

	private void showData() {
		// getArguments() is assumed non-null, which holds when the fragment was built through
		// newInstance. A null item skips both updates and leaves the layout as inflated.
		IntroductionBean<String> data = (IntroductionBean<String>) getArguments().getSerializable("introMaterial");
		if (data != null) {
			if (TextUtils.isEmpty(data.getText())) {
				tvIntroduction.setText("\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86...\u8fd9\u662f\u6ca1\u6709\u6570\u636e\u7684\u6570\u636e...\u5c34\u5c2c\u4e86");
			} else{
				tvIntroduction.setText(data.getText());				
			}
			// The picture is checked apart from the text, so an item with text but no picture
			// still gets the default image.
			if (TextUtils.isEmpty(data.getPicture())) {
				ImageManager.displayImg("http://media8.example/avatar/default_material.png", ivMaterial, ImageOption.defaultOptions);
			}else{
				ImageManager.displayImg(data.getPicture(), ivMaterial, ImageOption.defaultOptions);
			}
		}
	}

	@Override
	public void refreshData() {

	}

}
