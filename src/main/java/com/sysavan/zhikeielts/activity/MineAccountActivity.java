/*
 * Personal account screen built on MineAccountAvatarActivity. Tapping the avatar row clicks the
 * inherited ivAccountAvatar, and tapping the name row opens the name editor. The nickname is
 * reloaded from ZhikeIeltsAPP on every onResume, so an edited name shows when the user returns.
 */
package com.sysavan.zhikeielts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;

public class MineAccountActivity extends MineAccountAvatarActivity {

	private LinearLayout userAvatarLayout, userNameLayout;
	private ImageView ivAvatar;
	private TextView tvAccountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goneLoading();
		initView();
		setListeners();
	}

	@Override
	protected void initTitleBar(BaseActivity.HeaderBuilder builder) {
		builder.setTitle(R.string.person_message);
	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_mine_account;
	}

	private void initView(){
		userAvatarLayout = getViewById(R.id.ll_account_avatar);
		userNameLayout = getViewById(R.id.ll_account_username);
		ivAvatar = getViewById(R.id.iv_avatar_tiaozhuan);
		tvAccountName = getViewById(R.id.tv_my_account_username);
	}

	private void setListeners(){
		userAvatarLayout.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				// Passes the tap to the parent's avatar view so that the parent's avatar handling
				// runs.
				ivAccountAvatar.performClick();
			}
		});
		userNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				LaunchOperate.openEditUserNameActivity(MineAccountActivity.this);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		tvAccountName.setText(ZhikeIeltsAPP.getNickname());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees only RESULT_OK results. Request code 1003 also closes this screen,
		// and other codes are passed on unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode){
				case 1003:
					finish();
					break;
			}
			super.onActivityResult(requestCode,resultCode,data);
		}
	}
}
