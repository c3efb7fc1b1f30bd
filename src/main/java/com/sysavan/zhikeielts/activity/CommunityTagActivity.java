/*
 * Shows the community tags in a grid as a picker started for a result, and hands the tapped tag
 * back to the caller. The tag list is loaded asynchronously and kept in a field. The grid's click
 * handler indexes into that same list and returns the tag as the "selectedTag" extra with
 * RESULT_OK. The request's Subscription is stored so that onDestroy can cancel it, and refreshData
 * reloads the list.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.CommunityTagAdapter;
import com.sysavan.zhikeielts.bean.CommunityTag;
import com.sysavan.zhikeielts.bean.CommunityTagsTopics;
import com.sysavan.zhikeielts.listener.OnItemClickListener;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommunityTagActivity extends BaseLoadActivity {

	private GridView gvCommunitytag;
	private List<CommunityTag> tags;
	/**
	 * Kept so that onDestroy can cancel a request that is still pending.
	 */
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadData();
		setListener();
	}

	private void initViews() {
		gvCommunitytag = getViewById(R.id.gv_community_mark);
	}
	
	private void loadData() {
		showLoading();
		subscription = CommunityRetrofitManager.builder().queryCommTagsTopics("tags").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommunityTagsTopics>() {
			@Override
			public void call(CommunityTagsTopics communityTagsTopics) {
				// Only code "0" counts as success; any other code shows the network-error view.
				if (communityTagsTopics.code.equals("0")) {
					if (communityTagsTopics != null) {
						tags = communityTagsTopics.data.tags;
						processData();
					}else {
						showNoData();
					}
				}else {
					showNetError();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
				showNetError();
			}
		});
	}

	private void processData () {
		// The loading view is hidden only once the grid has data; a null or empty list shows the
		// no-data view instead.
		if (tags!=null&&tags.size()!=0) {
			gvCommunitytag.setAdapter(new CommunityTagAdapter(this, tags));
			goneLoading();
		}else {
			showNoData();
		}
	}

	private void setListener() {
		gvCommunitytag.setOnItemClickListener(new OnItemClickListener() {
			@Override
			protected void itemClickOperate(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position maps directly into tags, because the adapter was given this same
				// list.
				CommunityTag selectedTag = tags.get(position);
				intent.putExtra("selectedTag", selectedTag);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing stops a late response from touching the views of a destroyed activity.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_community_tag;
	}

	@Override
	public void refreshData() {
		loadData();
	}

	@Override
	protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
		headerBuilder.setTitle("标签选择");
	}

}
