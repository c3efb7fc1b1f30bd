package com.sysavan.zhikeielts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.CommunityPublishActivity;
import com.sysavan.zhikeielts.adapter.SecondFragmentAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CommunityHotTopicTags;
import com.sysavan.zhikeielts.bean.CommunityRecommendTags;
import com.sysavan.zhikeielts.bean.CommunityTag;
import com.sysavan.zhikeielts.bean.CommunityTopic;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerBean;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerDataBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.widget.PagerSlidingTabStrip;
import com.sysavan.zhikeielts.widget.VerticalScrollView;
import com.sysavan.zhikeielts.widget.banner.BannerView;
import com.sysavan.zhikeielts.widget.banner.ImageHolderView;
import com.sysavan.zhikeielts.widget.banner.ViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 雅思社区首页
 */
public class CommunityHomeFragment extends BaseFragment {
    private TextView msgIcon;
    private TextView msgMainIcon;

    private ImageView ivMsgNotice;

    private TextView tvMoreTopics;
    private TextView hotTopicOneName;
    private TextView hotTopicOneCount;
    private TextView hotTopicTwoName;
    private TextView hotTOpicTwoCount;

    private ImageView ivPublishArticle;

    /**
     * Holds the data part of the hot-topics response, not the wrapper; processData reads both the
     * hot topics and the recommended tags from it.
     */
    private CommunityHotTopicTags topicTags;       //接口返回数据

    private PagerSlidingTabStrip tabsArticleList;
    private ViewPager vpArticleList;
    private SecondFragmentAdapter pageAdapter;
    /**
     * One article-list page per recommended tag, in tab order. The page-change listener indexes
     * this list by pager position, so it must stay in step with the tab titles.
     */
    List<Fragment> fragments = new ArrayList<>();

    private VerticalScrollView verticalScrollView;
    private View headerBgView;
    private BannerView communityBannerView;

    /**
     * 统计banner广告
     */
    private long enterCommunityBanner;

    //根据通知广播切换未读消息红点
    private BroadcastReceiver mBroadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Red dots show only for action "notice" with extra "true"; any other value hides
            // them. The in-page dot becomes GONE, but the host activity's dot becomes INVISIBLE,
            // which keeps its layout space.
            if (intent.getAction().equals("notice") && intent.getStringExtra("notice").equals("true")) {
                msgIcon.setVisibility(View.VISIBLE);
                msgMainIcon.setVisibility(View.VISIBLE);
            } else {
                msgIcon.setVisibility(View.GONE);
                msgMainIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Each banner page holder sends its clicks to bannerClick.
     */
    ViewHolderCreator viewHolderCreator = new ViewHolderCreator<ImageHolderView>() {
        @Override
        public ImageHolderView createHolder() {
            return new ImageHolderView(bannerClick);
        }
    };

    ImageHolderView.ViewClickListener bannerClick = new ImageHolderView.ViewClickListener() {
        @Override
        public void onclick(HomeBannerDataBean banner) {
            String url = banner.getLink();
            // A banner with an empty link ignores the click.
            if (!TextUtils.isEmpty(url)) {
                // Stored so that onResume can report how long the web page was open.
                enterCommunityBanner = System.currentTimeMillis();
                // Adds type=androidApp as the first or an extra query parameter; "a/b?id=3"
                // becomes "a/b?id=3&type=androidApp" and "a/b" becomes "a/b?type=androidApp".
                if (url.contains("?")) {
                    LaunchOperate.openWebViewActivity(getActivity(), url + "&type=androidApp");
                } else {
                    LaunchOperate.openWebViewActivity(getActivity(), url + "?type=androidApp");
                }
            }
        }
    };

    public static CommunityHomeFragment newInstance() {
        CommunityHomeFragment fragment = new CommunityHomeFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadData and setListener, because both use these fields.
        initViews();
        loadData();
        IntentFilter filternotice = new IntentFilter("notice");
        // Registered on the host activity for action "notice", the same action onReceive checks.
        getActivity().registerReceiver(mBroadcastReceiverNotice, filternotice);
        setListener();

        // Posted so that initData runs after the current UI pass, once the scroll view is attached
        // and laid out.
        verticalScrollView.post(new Runnable() {
            @Override
            public void run() {
                verticalScrollView.initData();
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_community_home;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nonzero only after a banner click. Seconds use integer division, so 12,800 ms away
        // reports "12秒". Resetting to 0 stops later resumes from reporting again without another
        // click.
        if (enterCommunityBanner > 0) {
            long l = (System.currentTimeMillis() - enterCommunityBanner) / 1000;
            CpsModel.cpsSimple("社区banner广告", "", "", l + "秒");
            enterCommunityBanner = 0;
        }
    }

    private void initViews() {
        communityBannerView = (BannerView) getViewById(R.id.community_banner_view);
        headerBgView = getViewById(R.id.header_bg_view);
        verticalScrollView = (VerticalScrollView) getViewById(R.id.vertical_scroll_view);
        ivMsgNotice = (ImageView) getViewById(R.id.iv_msg_notice);
        tvMoreTopics = (TextView) getViewById(R.id.tv_more_topics);
        hotTopicOneName = (TextView) getViewById(R.id.tv_hottopic_one_name);
        hotTopicOneCount = (TextView) getViewById(R.id.tv_hottopic_one_count);
        hotTopicTwoName = (TextView) getViewById(R.id.tv_hottopic_two_name);
        hotTOpicTwoCount = (TextView) getViewById(R.id.tv_hottopic_two_count);
        tabsArticleList = (PagerSlidingTabStrip) getViewById(R.id.tabs_article_list);
        vpArticleList = (ViewPager) getViewById(R.id.vp_articlelist);
        ivPublishArticle = (ImageView) getViewById(R.id.iv_publish_article);
        msgIcon = (TextView) getViewById(R.id.tv_notice_nummsg);
        // This dot lives in the host activity's layout, not in this fragment's view.
        msgMainIcon = (TextView) getActivity().findViewById(R.id.tv_noticemain_nummsg);
    }

    private void loadData() {
        // Loading stays visible until the topics request succeeds. The banner request runs on its
        // own and only hides the banner on failure.
        showLoading();
        //加载banner数据
        loadBannerData();
        String token = ZhikeIeltsAPP.getToken();
        //拉取社区数据：热门话题，推荐标签
        CommunityRetrofitManager.builder()
                .queryCommHotTopicsTags("2", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommunityHotTopicTags>() {
                    @Override
                    public void call(CommunityHotTopicTags hotTopicTags) {
                        // Code "0" means success. Any other code, like a thrown error, shows the
                        // network-error view.
                        if (hotTopicTags.code.equals("0")) {
                            if (hotTopicTags != null) {
                                topicTags = hotTopicTags.data;
                                processData();
                                goneLoading();
                            } else {
                                showNoData();    //  展示无数据界面
                            }
                        } else {
                            showNetError();    //  展示网络异常界面
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        showNetError();    //  展示网络异常界面
                    }
                });
    }

    /**
     * 加载banner数据
     */
    private void loadBannerData() {
        BannerRetrofitManager.builder()
                .getHomeBanner("picture,link", "2", "28")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeBannerBean>() {
                    @Override
                    public void call(HomeBannerBean homeBannerBean) {
                        // A null response or a non-"0" code hides the banner area.
                        if (homeBannerBean == null || !"0".equals(homeBannerBean.getCode())) {
                            communityBannerView.setVisibility(View.GONE);
                        } else {
                            List<HomeBannerDataBean> data = homeBannerBean.getData();
                            processBanner(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        communityBannerView.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * 处理banner数据填充及播放
     *
     * @param banners
     */
    private void processBanner(List<HomeBannerDataBean> banners) {
        communityBannerView.setPages(viewHolderCreator, banners);
        //设置指示器logo
        int[] inditcators = {R.mipmap.circle_indicator_stroke, R.mipmap.circle_indicator_solid};
        // A single banner gets no indicator and does not auto-turn. Otherwise pages rotate every
        // 5000 ms, with the stroke icon for unselected pages before the solid one.
        if (banners.size() != 1) {
            communityBannerView
                    .setPageIndicator(inditcators)
                    .startTurning(5000);
        }
    }

    private void processData() {
        processHotTopicData();
        processHotTagsData();
    }

    private void processHotTopicData() {
        final List<CommunityTopic> topics = topicTags.getHotTopics();
        // Only the first two hot topics are shown. A null or empty list leaves both slots
        // untouched, and a single topic fills only the first slot. The click handlers read from
        // the captured final list.
        if (topics != null && topics.size() > 0) {
            hotTopicOneName.setText(topics.get(0).name);
            hotTopicOneCount.setText(topics.get(0).joinerTotal + "人参与");
            getViewById(R.id.ll_hottopic_one).setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    LaunchOperate.openTopicDetailActivity(getContext(),
                            String.valueOf(topics.get(0).id), "", topics.get(0).name);
                }
            });
            if (topics.size() > 1) {
                hotTopicTwoName.setText(topics.get(1).name);
                hotTOpicTwoCount.setText(topics.get(1).joinerTotal + "人参与");
                getViewById(R.id.ll_hottopic_two).setOnClickListener(new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        LaunchOperate.openTopicDetailActivity(getContext(),
                                String.valueOf(topics.get(1).id), "", topics.get(1).name);
                    }
                });
            }
        }
    }

    private void processHotTagsData() {
        CommunityRecommendTags recommendTags = topicTags.getRecommendTags();
        List<CommunityTag> tags = recommendTags.getTags();
        // A null or empty tag list leaves the pager without an adapter. Titles and pages are added
        // in the same loop, so tab i always matches page i.
        if (tags != null && tags.size() != 0) {
            List<String> titles = new ArrayList<String>();
            for (CommunityTag tag : tags) {
                titles.add(tag.name);
                fragments.add(CommunityArticleListFragment.
                        newInstance(tag.id, scrollToTopListener));
            }
            // Child fragment manager, because the pages are nested inside this fragment.
            pageAdapter = new SecondFragmentAdapter(getChildFragmentManager(),
                    fragments, titles);
            vpArticleList.setAdapter(pageAdapter);
            tabsArticleList.setViewPager(vpArticleList);
        }
    }

    private void setListener() {
        // Opening the notices clears both dots at once, without waiting for a broadcast.
        ivMsgNotice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openNoticeActivity(getActivity(), 0);
                msgIcon.setVisibility(View.GONE);
                msgMainIcon.setVisibility(View.INVISIBLE);
            }
        });
        ivPublishArticle.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                Intent intent = new Intent(getActivity(), CommunityPublishActivity.class);
                startActivity(intent);
            }
        });
        tvMoreTopics.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseTopicA(getActivity(), true);
            }
        });
        vpArticleList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Relies on the fragments list matching pager order.
                CommunityArticleListFragment fragment = (CommunityArticleListFragment) fragments.get(position);
                fragment.updateFCVPosition();
            }
        });
        verticalScrollView.setScrollUpdateTitleListener(
                new VerticalScrollView.ScrollUpdateTitleListener() {
                    @Override
                    public void updateTitleAlpah(float alpha) {
                        headerBgView.setAlpha(alpha);
                    }
                });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiverNotice != null)
            getActivity().unregisterReceiver(mBroadcastReceiverNotice);
    }

    /**
     * Pages report their first completely visible position. Only position 0 tells the outer scroll
     * view that the inner list is at its top.
     */
    private CommunityArticleListFragment.RLVScrollToTopListener scrollToTopListener =
            new CommunityArticleListFragment.RLVScrollToTopListener() {
                @Override
                public void scrollToTop(int fcvPosition) {
                    verticalScrollView.setFirstCompletelyVisible(fcvPosition == 0);
                }
            };
}
