/*
 * Lists the community topics from the tags-topics endpoint and acts on a tap in one of two modes
 * chosen by the isMore extra. When it is true the tap opens that topic's detail page; when it is
 * false the topic goes back to the caller as the selectedTopic extra with RESULT_OK and the screen
 * closes. The extra is read before the request, so the mode is fixed before any tap can happen,
 * and the request's subscription is kept so onDestroy can drop a response that is still pending.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.CommunityTopicAdapter;
import com.sysavan.zhikeielts.bean.CommunityTagsTopics;
import com.sysavan.zhikeielts.bean.CommunityTopic;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommunityTopicActivity extends BaseLoadActivity {


    /**
     * 话题列表
     */
    private RecyclerListView rlvCommunityTopic;
    /**
     * Filled from the response; the tap handler indexes into this same list the adapter was built
     * from, so positions match.
     */
    private List<CommunityTopic> topics;
    /**
     * Defaults to false, the picker mode that returns a result.
     */
    private boolean isMore = false;
    private Subscription subscription;

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_topic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getIntentData();
        loadData();
        setListener();
    }

    private void initViews() {
        rlvCommunityTopic = (RecyclerListView) getViewById(R.id.rlv_community_topic);
    }

    private void getIntentData() {
        isMore = getIntent().getBooleanExtra("isMore", false);
    }

    private void loadData() {
        showLoading();
        // Kept so onDestroy can unsubscribe. Calling refreshData starts a new request and replaces
        // the stored subscription.
        subscription = CommunityRetrofitManager.builder()
                .queryCommTagsTopics("topics")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommunityTagsTopics>() {
                    @Override
                    public void call(CommunityTagsTopics communityTagsTopics) {
                        // Only code "0" reads data.topics; any other code shows the network-error
                        // view rather than the no-data view.
                        if (communityTagsTopics.code.equals("0")) {
                            if (communityTagsTopics != null) {
                                topics = communityTagsTopics.data.topics;
                                processData();
                            } else {
                                showNoData();
                            }
                        }  else {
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

    private void processData() {
        // A null or empty list shows the no-data view. Otherwise loading is hidden only after the
        // adapter is set.
        if (topics == null||topics.size()==0) {
            showNoData();
        } else {
            rlvCommunityTopic.setAdapter(new CommunityTopicAdapter(rlvCommunityTopic, this, topics));
            goneLoading();
        }
    }

    private void setListener() {
        rlvCommunityTopic.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {
                CommunityTopic topic = topics.get(positon);
                if (isMore) {
                    // An empty string is passed as the third argument, next to the topic id and
                    // name.
                    LaunchOperate.openTopicDetailActivity(CommunityTopicActivity.this, String.valueOf(topic.id), "", topic.name);
                } else {
                    Intent intent = new Intent();
                    // The whole topic object travels in the result intent, which putExtra allows
                    // only for Serializable or Parcelable values.
                    intent.putExtra("selectedTopic", topic);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("话题选择");
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late response from calling processData on a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
