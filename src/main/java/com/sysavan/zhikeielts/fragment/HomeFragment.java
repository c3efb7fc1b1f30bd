/*
 * Builds the home screen: a RecyclerView of online live courses whose header view holds a banner
 * carousel, a daily-question card, a continue-practice card and shortcut entries.
 * onActivityCreated wires the views, registers a "net" broadcast receiver and requests page 1 of
 * the course list. onResume runs the subject-count check, loads the daily question and, for
 * logged-in users, the last unfinished practice. Each request runs on the RxJava io scheduler and
 * is handled on the main thread, writing shared fields (the *_daily and *_pre values, list,
 * pageCount, noRequest) that click handlers read later. The first course item's schedule drives a
 * Handler that shows and hides a live bar, and the back button must be pressed twice within two
 * seconds to exit.
 */
package com.sysavan.zhikeielts.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.adapter.OnlineLiveListAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.OnlineLiveListBean;
import com.sysavan.zhikeielts.bean.PreQuestionBean;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.SubjectCountBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.daily.DailyQuestionBean;
import com.sysavan.zhikeielts.bean.daily.DailyQuestionDetailListBean;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerBean;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerDataBean;
import com.sysavan.zhikeielts.fragment.base.BaseNetFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.OnlineRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.service.NetChangeReceiver;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.DailyPopupWindow;
import com.sysavan.zhikeielts.widget.banner.BannerView;
import com.sysavan.zhikeielts.widget.banner.ImageHolderView;
import com.sysavan.zhikeielts.widget.banner.ViewHolderCreator;
import com.sysavan.zhikeielts.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhikeielts.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;
import com.sysavan.zhikeielts.widget.myrecycleview.LoadingFooter;
import com.sysavan.zhikeielts.widget.myrecycleview.RecyclerViewStateUtils;
import com.sysavan.zhikeielts.widget.myrecycleview.RecyclerViewUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment serves as the course adapter's Callback (onItemClick, refreshData) and as the
 * pull-to-refresh listener. Its BaseNetFragment type argument is the banner response, which is
 * passed to processData.
 */
public class HomeFragment extends BaseNetFragment<HomeBannerBean> implements OnlineLiveListAdapter.Callback ,SwipeRefreshLayout.OnRefreshListener {
    private FrameLayout topFramLayout;
    private TextView tvMainTitle;
    private RecyclerView onLineListView;
    private OnlineLiveListAdapter onlineLiveListAdapter;
    private BannerView bannerView;
    private View headView;
    private TextView tvChangecourse;
    private TextView tvGopractice;
    private TextView tvMorePracticeHistory;
    private TextView tvHistoryTitle;
    private ImageView ivOfflineDownload;
    private LinearLayout practiceLayout;
    private RelativeLayout practiceLayoutProgress;
    private ProgressBar pbPractice;
    private TextView tvPracticePrecent;
    private TextView tvContinuePractice;
    private TextView tvOnlineMore;
    private TextView tvDailyQuestionContent;
    private ImageView ivCharts;
    private Context mContext;
    /**
     * Running total of vertical scroll in pixels. It is kept at zero or above and divided by 1000
     * to set the top bar's alpha.
     */
    private float downDistance;
    private FrameLayout dailyLayout;
    private FrameLayout dailyLoading;
    private FrameLayout practiceLoading;
    private UMImage image;
    private String dailyTitle;
    private String dailyContent;
    private String dailyContentDetails;
    private String dailyContentDetailsPicture;
    /**
     * Kept so onDestroy can dismiss a popup that is still showing. A new window replaces it on
     * every click of the daily card.
     */
    private DailyPopupWindow dailyPopupWindow;
    private String ctqaId;
    /**
     * The *_pre fields are copied from the practice history in getPreQuestion and read only by the
     * continue-practice click handler. A later response without a history leaves their old values
     * in place.
     */
    private String questionId_pre;
    private String practiceId_pre;
    private String practiceName_pre;
    private String status_pre;
    private int subjectId_pre;

    /**
     * The *_daily fields are written by both daily-question loaders. The popup's click callback
     * reads them to choose which practice screen to open.
     */
    private String practiceName_daily;
    private String questionId_daily;
    private int subjectId_daily;
    /**
     * Static, so it is shared by every instance of the fragment. It is true only during the
     * two-second window after the first back press.
     */
    private static Boolean isExit = false;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * The whole history response, assigned only when it contains a history. The continue-practice
     * handler reads it to compare progress with the total number of answers.
     */
    private PreQuestionBean preQuestionInfo;
    private String answerPaperId_pre;
    /**
     * The history's progress count. Continue-practice passes it to the practice screens as the
     * starting index, or passes one less for speaking with status "2".
     */
    private int position_pre;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    /**
     * Passed unchanged to the OnlineLiveListAdapter constructor and never changed here.
     */
    private int flag = 1;
    /**
     * Number of the next page to request. It starts at 1, goes up after each accepted page, and is
     * reset to 1 by pull-to-refresh and by the "net" broadcast. Its value after a response also
     * chooses between building the adapter and notifying it.
     */
    private int pageCount = 1;
    /**
     * Sent to the server as the page size and given to the footer-state helper each time the
     * footer is changed.
     */
    private int pageSize = 10;
    /**
     * Every course kept so far across all pages. The adapter shows this list, so items are
     * appended to it instead of replacing it. It is created in onActivityCreated, before the first
     * call to getOnlineLiveData.
     */
    private List<OnlineLiveListBean.DataBean.ProductList> list;
    private LinearLayout ieltsReallyQuestionLayout;
    private LinearLayout speakFollow;
    /**
     * Listens for the "net" action. Data "1" reloads the online list from page 1.
     */
    private NetChangeReceiver mBroadcastReceiver = new NetChangeReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only "net", but the action is still checked before the extra is
            // read.
            if (!intent.getAction().equals("net")) {
                return;
            }
            String type = intent.getStringExtra("data");
            // Page 1 is loaded from scratch: the list is cleared and the adapter notified so old
            // rows disappear. Because pageCount is 1, the response callback then builds a new
            // adapter.
            if (type.equals("1")) {
                pageCount = 1;
                list.clear();
                if (onlineLiveListAdapter != null) {
                    onlineLiveListAdapter.notifyDataSetChanged();
                }
                getOnlineLiveData();
            }
        }
    };
    private LinearLayout readQuestionsLayout;
    private LinearLayout onlineHead;
    private ImageView onlineClose;
    private TextView onlineHeadContent;
    /**
     * Start and end in milliseconds of the course picked from the first list item. The handler's
     * case 1 reads them to work out how long the live bar stays visible.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Time when page 1 arrived. Both changePlayState calls for that page use it, so they compare
     * against the same moment.
     */
    private long currentTime = 0;
    /**
     * Index into the course time arrays. findLastCourseTime also writes this field before
     * returning it.
     */
    private int timeKey;
    /**
     * Set when a page has no items left after filtering. Load-more then shows the TheEnd footer
     * without sending another request.
     */
    private boolean noRequest;
    /**
     * Set when the fragment's activity is created. The close-app events below measure from
     * MainActivity.OPEN_TIME instead.
     */
    public static long OPEN_TIME = 0L;
    /**
     * startWebviewTime is set when a banner is clicked. onActivityResult subtracts it from the
     * return time to report how long the page was open.
     */
    private Long startWebviewTime, endWebviewTime;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_main;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initViews();
        registerBoradcastReceiver();
        setListener();
        list = new ArrayList<>();
        getOnlineLiveData();
        // Starts a silent update check through the Umeng update agent, tied to the hosting
        // activity.
        UmengUpdateAgent.silentUpdate(getActivity());
        // Records when the fragment was opened, in epoch milliseconds.
        OPEN_TIME = System.currentTimeMillis();
    }

    public void registerBoradcastReceiver() {
        // The receiver is registered on the activity, not the fragment, so onDestroy unregisters
        // it through getActivity().
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("net");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void loadData() {
        // Requests the home banner. The fragment itself is the success subscriber, so
        // BaseNetFragment passes the result on to processData. Errors are only printed, which
        // leaves the banner empty.
        BannerRetrofitManager.builder().getHomeBanner("picture,link","2","16")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void processData(HomeBannerBean homeBannerBean) {
        // A banner is drawn only for a non-null response with code "0". Any other code is ignored
        // without a message.
        if(homeBannerBean != null && "0".equals(homeBannerBean.getCode())) {
            processBanner(homeBannerBean.getData());
        }
    }

    void initViews() {
        // The header is inflated separately because RecyclerViewUtils.setHeaderView only adds it
        // to the list once the first page has arrived.
        final LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        //加载资源，此时layout还没有和actvity关联
        headView = mInflater.inflate(R.layout.fragment_main_top, null);
        onLineListView = getViewById(R.id.recyclerlistview_online_content);
        ivOfflineDownload = getViewById(R.id.iv_offline_download);
        ivCharts = getViewById(R.id.iv_charts_link);
        topFramLayout = getViewById(R.id.fl_maintop);
        tvMainTitle = getViewById(R.id.tv_maintitle);
        // Header widgets are found on headView, not through getViewById, because headView is not
        // part of the fragment's own layout.
        bannerView = (BannerView) headView.findViewById(R.id.banner_view);
        tvMorePracticeHistory = (TextView) headView.findViewById(R.id.tv_more);
        tvChangecourse = (TextView) headView.findViewById(R.id.tv_changecourse);
        tvGopractice = (TextView) headView.findViewById(R.id.tv_gopractice);
        ieltsReallyQuestionLayout = (LinearLayout) headView.findViewById(R.id.ll_ieltszt);
        readQuestionsLayout = (LinearLayout) headView.findViewById(R.id.ll_readtk);
        practiceLayout = (LinearLayout) headView.findViewById(R.id.ll_practice);
        dailyLayout = (FrameLayout) headView.findViewById(R.id.dailyLayout);
        tvContinuePractice = (TextView) headView.findViewById(R.id.tv_countinepractice);
        pbPractice = (ProgressBar) headView.findViewById(R.id.pb_practice);
        tvPracticePrecent = (TextView) headView.findViewById(R.id.tv_practice_precent);
        tvDailyQuestionContent = (TextView) headView.findViewById(R.id.tv_everydayquestion_content);
        tvHistoryTitle = (TextView) headView.findViewById(R.id.tv_practicetitle);
        dailyLoading = (FrameLayout) headView.findViewById(R.id.loading_daily);
        practiceLoading = (FrameLayout) headView.findViewById(R.id.loading_practice);
        practiceLayoutProgress = (RelativeLayout) headView.findViewById(R.id.rl_practice);
        tvOnlineMore = (TextView) headView.findViewById(R.id.tv_online_more);
        speakFollow = (LinearLayout) headView.findViewById(R.id.speak_follow_main_ll);
        onlineHead = getViewById(R.id.lv_main_online_head);
        onlineClose = getViewById(R.id.iv_main_online_close);
        onlineHeadContent = getViewById(R.id.tv_main_online_head);
        mSwipeLayout = getViewById(R.id.swipe_refresh_layout);

        // Pull-to-refresh calls onRefresh, which limits how often page 1 can be reloaded.
        mSwipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // Balances registerBoradcastReceiver, so the activity holds no receiver that points at
            // a destroyed fragment.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        if (dailyPopupWindow != null) {
            // A popup still on screen when the fragment is destroyed would keep its window. It is
            // dismissed here.
            dailyPopupWindow.dismiss();
        }
        // Drops any pending live-bar show or hide messages, so handleMessage never touches views
        // after destroy.
        uiHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onItemClick(View view, int position) {
        // Guests are sent to the login screen. Logged-in users open the detail page of the product
        // at that position in list, but only if list is not empty.
        if (!ZhikeIeltsAPP.isLogin()) {
            LaunchOperate.openLoginActivity(mContext);
        } else if (list != null && list.size() > 0) {
            LaunchOperate.openLiveDetailActivity(getActivity(), list.get(position).getProductId());
        }
    }

    @Override
    public void refreshData() {
        // Requests the page currently held in pageCount. The list is not reset here, so results
        // are appended to what is already shown.
        getOnlineLiveData();
    }


    void setListener() {
        // Endless-scroll listener. It is created here but attached only when getOnlineLiveData
        // builds the adapter for the first page.
        mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(onLineListView);
                // The Loading check prevents a second request while one is still running. The
                // footer switches to Loading before the request so repeated scroll events are
                // ignored.
                if (state != LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), onLineListView, pageSize, LoadingFooter.State.Loading,
                            null);
                    if (!noRequest) {
                        getOnlineLiveData();
                    } else {
                        // When the previous page came back empty, no request is sent and the
                        // footer goes straight to TheEnd.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), onLineListView, pageSize,
                                LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        };
        onLineListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down adds a positive dy and scrolling up a negative one. For example,
                // 300 px down then 50 px up gives 250, which becomes an alpha of 0.25.
                downDistance = downDistance + dy;
                if (downDistance <= 0) {
                    downDistance = 0;
                }
                // canScrollVertically(-1) is false once the list is at its top. The total is then
                // reset so the bar is fully transparent there, even if the sum has drifted.
                boolean canScroll = onLineListView.canScrollVertically(-1);//true 可滚动
                if (!canScroll && downDistance > 0) {
                    downDistance = 0;
                }
                // The bar becomes fully opaque after 1000 px of net downward scroll.
                float newAlpha = downDistance / 1000;
                topFramLayout.setAlpha(newAlpha);
            }
        });

        // The live bar opens list.get(0), the same first item whose course times control the bar.
        onlineHead.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    // The session is cleared before the login screen opens, so no stale login
                    // state remains.
                    ZhikeIeltsAPP.logOut();
                    LaunchOperate.openLoginActivity(mContext);
                } else {
                    LaunchOperate.openLiveDetailActivity(getActivity(), list.get(0).getProductId());
                }
            }
        });
        onlineClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Only hides the bar. A pending handler message can still show it again when the
                // next course starts.
                onlineHead.setVisibility(View.GONE);
            }
        });
        ivOfflineDownload.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
            }
        });
        dailyLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A new popup is built on every click with the current daily values. If the daily
                // request has not finished yet, those fields may still be null.
                dailyPopupWindow = new DailyPopupWindow(getActivity(), dailyTitle, dailyContent, dailyContentDetails, dailyContentDetailsPicture, ctqaId,
                        new DailyPopupWindow.DailyPracticeCallback() {
                            private UMShareListener umShareListener = new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    ToastUtils.showShort("分享成功");
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                    ToastUtils.showShort("分享失败啦");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    ToastUtils.showShort("分享取消了");
                                }
                            };

                            @Override
                            public void click() {
                                // The network is checked first, then login. Only after both pass
                                // is the screen chosen from subjectId_daily.
                                if (NetUtil.isNetworkConnected()) {
                                    if (ZhikeIeltsAPP.isLogin()) {
                                        // Subject IDs pick the screen: 5 opens
                                        // openListenerPracticeA, 6 openReadingPracticeA, 7
                                        // openIeltsWriteDetailActivity and 8 openSpeakPracticeA.
                                        // Any other value does nothing.
                                        if (subjectId_daily == 5) {
                                            List<String> listQuestionId = new ArrayList<String>();
                                            // A comma marks a list of several questions. For
                                            // example, "11,12,13" becomes ["11","12","13"] with
                                            // the multi flag true, while "11" becomes ["11"] with
                                            // the flag false. The daily screens always start at
                                            // index 0.
                                            if (!TextUtils.isEmpty(questionId_daily) && questionId_daily.contains(",")) {
                                                for (int i = 0; i < questionId_daily.split(",").length; i++) {
                                                    listQuestionId.add(questionId_daily.split(",")[i]);
                                                }
                                                LaunchOperate.openListenerPracticeA(mContext, "", "",
                                                        practiceName_daily, listQuestionId, 0, true, "answeringQuestion", true);
                                            } else {
                                                listQuestionId.add(questionId_daily);
                                                LaunchOperate.openListenerPracticeA(mContext, "", "",
                                                        practiceName_daily, listQuestionId, 0, false, "answeringQuestion", true);
                                            }
                                        } else if (subjectId_daily == 6) {
                                            List<String> listQuestionId = new ArrayList<String>();
                                            if (!TextUtils.isEmpty(questionId_daily) && questionId_daily.contains(",")) {
                                                for (int i = 0; i < questionId_daily.split(",").length; i++) {
                                                    listQuestionId.add(questionId_daily.split(",")[i]);
                                                }
                                                LaunchOperate.openReadingPracticeA(mContext, "", "",
                                                        practiceName_daily, listQuestionId, 0, true, "answeringQuestion", true);
                                            } else {
                                                listQuestionId.add(questionId_daily);
                                                LaunchOperate.openReadingPracticeA(mContext, "", "",
                                                        practiceName_daily, listQuestionId, 0, false, "answeringQuestion", true);
                                            }
                                        } else if (subjectId_daily == 7) {
                                            // Writing takes the raw question ID string instead of
                                            // a split list.
                                            LaunchOperate.openIeltsWriteDetailActivity(mContext, questionId_daily, 0, "answeringQuestion");
                                        } else if (subjectId_daily == 8) {
                                            List<String> listQuestionId = new ArrayList<String>();
                                            if (!TextUtils.isEmpty(questionId_daily) && questionId_daily.contains(",")) {
                                                for (int i = 0; i < questionId_daily.split(",").length; i++) {
                                                    listQuestionId.add(questionId_daily.split(",")[i]);
                                                }
                                                LaunchOperate.openSpeakPracticeA(mContext, "",
                                                        practiceName_daily, listQuestionId, 0, true, "", true, "answeringQuestion");
                                            } else {
                                                listQuestionId.add(questionId_daily);
                                                LaunchOperate.openSpeakPracticeA(mContext, "",
                                                        practiceName_daily, listQuestionId, 0, false, "", true, "answeringQuestion");
                                            }
                                        }
                                    } else {
                                        LaunchOperate.openLoginActivity(mContext);
                                    }
                                } else {
                                    ToastUtils.showShort("当前无网络，请检查网络");
                                }
                            }

                            @Override
                            public void weixinShare() {
                                showLoading();
                                // All three share callbacks fetch the same share content, then
                                // differ only in target platform and fields. A loading view is
                                // shown until the response or error arrives.
                                BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<ShareBean>() {
                                            @Override
                                            public void call(ShareBean shareBean) {
                                                goneLoading();
                                                // Only the first entry of a non-empty data list with
                                                // code "0" is used. Anything else shows a toast
                                                // saying there is no share content.
                                                if (shareBean != null && "0".equals(shareBean.getCode()) && shareBean.getData() != null && shareBean.getData().size() > 0) {
                                                    String picture = shareBean.getData().get(0).getPicture();
                                                    String link = shareBean.getData().get(0).getLink();
                                                    String subTitle = shareBean.getData().get(0).getSubTitle();
                                                    String mainTitle = shareBean.getData().get(0).getMainTitle();

                                                    // The image is stored in the image field before the
                                                    // ShareAction is built around it.
                                                    image = new UMImage(getActivity(), picture);
                                                    new ShareAction(getActivity())
                                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                                            .setCallback(umShareListener)
                                                            .withMedia(image)
                                                            .withText(subTitle)
                                                            .withTitle(mainTitle)
                                                            .withTargetUrl(link)
                                                            .share();
                                                } else {
                                                    ToastUtils.showShort("无分享内容");
                                                }
                                                // The share analytics event is logged after every
                                                // successful response, including the case where
                                                // there was no content to share.
                                                CpsModel.cpsQuestion("分享习题",questionId_daily,"","",new QuestionAddInfo("",questionId_daily));
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // On failure the loading view is removed and the
                                                // exception message is shown as a toast. No share
                                                // event is logged.
                                                goneLoading();
                                                ToastUtils.showShort(throwable.getMessage());
                                            }
                                        });

                            }

                            @Override
                            public void QQShare() {
                                showLoading();
                                BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<ShareBean>() {
                                            @Override
                                            public void call(ShareBean shareBean) {
                                                goneLoading();
                                                if (shareBean != null && "0".equals(shareBean.getCode()) && shareBean.getData() != null && shareBean.getData().size() > 0) {
                                                    String picture = shareBean.getData().get(0).getPicture();
                                                    String link = shareBean.getData().get(0).getLink();
                                                    String subTitle = shareBean.getData().get(0).getSubTitle();
                                                    String mainTitle = shareBean.getData().get(0).getMainTitle();

                                                    image = new UMImage(getActivity(), picture);
                                                    new ShareAction(getActivity())
                                                            .setPlatform(SHARE_MEDIA.QQ)
                                                            .setCallback(umShareListener)
                                                            .withMedia(image)
                                                            .withText(subTitle)
                                                            .withTitle(mainTitle)
                                                            .withTargetUrl(link)
                                                            .share();
                                                } else {
                                                    ToastUtils.showShort("无分享内容");
                                                }
                                                CpsModel.cpsQuestion("分享习题",questionId_daily,"","",new QuestionAddInfo("",questionId_daily));
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                goneLoading();
                                                ToastUtils.showShort(throwable.getMessage());
                                            }
                                        });
                            }

                            @Override
                            public void sinaShare() {
                                showLoading();
                                BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<ShareBean>() {
                                            @Override
                                            public void call(ShareBean shareBean) {
                                                goneLoading();
                                                if (shareBean != null && "0".equals(shareBean.getCode()) && shareBean.getData() != null && shareBean.getData().size() > 0) {
                                                    String picture = shareBean.getData().get(0).getPicture();
                                                    String link = shareBean.getData().get(0).getLink();
                                                    String subTitle = shareBean.getData().get(0).getSubTitle();
                                                    String mainTitle = shareBean.getData().get(0).getMainTitle();

                                                    image = new UMImage(getActivity(), picture);
                                                    // Unlike the WEIXIN and QQ versions, SINA gets no
                                                    // target URL. The link is appended to the subtitle
                                                    // text instead.
                                                    new ShareAction(getActivity())
                                                            .setPlatform(SHARE_MEDIA.SINA)
                                                            .setCallback(umShareListener)
                                                            .withMedia(image)
                                                            .withText(subTitle + link)
                                                            .withTitle(mainTitle)
                                                            .share();
                                                } else {
                                                    ToastUtils.showShort("无分享内容");
                                                }
                                                CpsModel.cpsQuestion("分享习题",questionId_daily,"","",new QuestionAddInfo("",questionId_daily));
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                goneLoading();
                                                ToastUtils.showShort(throwable.getMessage());
                                            }
                                        });
                            }
                        });
                // The popup is anchored to the activity's right_tv view and opens at the bottom
                // center of the screen.
                dailyPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.right_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        ivCharts.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(mContext);
                } else {
                    LaunchOperate.openChartsActivity(mContext);
                }
            }
        });
        tvMorePracticeHistory.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openPracticeHistoryActivity(mContext);
                } else {
                    LaunchOperate.openLoginActivity(mContext);
                }

            }
        });
        tvChangecourse.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openSubjectSelActivity(mContext);

            }
        });
        // Continue-practice follows the same network, login and subject routing as the daily card,
        // but reopens the saved answer paper at position_pre.
        tvContinuePractice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (NetUtil.isNetworkConnected()) {
                    if (ZhikeIeltsAPP.isLogin()) {
                        if (subjectId_pre == 5) {
                            // preQuestionInfo is only assigned in getPreQuestion when a history
                            // exists, so it is non-null only after such a response has arrived.
                            if (preQuestionInfo.getData() != null) {
                                if (preQuestionInfo.getData().getHistory() != null) {
                                    PreQuestionBean.DataBean.HistoryBean historyBean = preQuestionInfo.getData().getHistory();
                                    // A finished practice, where progress is at least
                                    // totalAnswers, opens the report for the saved answer paper.
                                    // Otherwise the practice resumes.
                                    if (historyBean.getProgress() >= historyBean.getTotalAnswers()) {
                                        LaunchOperate.openReportActivity(mContext, answerPaperId_pre, String.valueOf(subjectId_pre), practiceId_pre, practiceName_pre, questionId_pre);
                                    } else {
                                        List<String> listQuestionId = new ArrayList<String>();
                                        if (!TextUtils.isEmpty(questionId_pre) && questionId_pre.contains(",")) {
                                            for (int i = 0; i < questionId_pre.split(",").length; i++) {
                                                listQuestionId.add(questionId_pre.split(",")[i]);
                                            }
                                            LaunchOperate.openListenerPracticeA(mContext, answerPaperId_pre, practiceId_pre,
                                                    practiceName_pre, listQuestionId, position_pre, true, "answeringQuestion");
                                        } else {
                                            listQuestionId.add(questionId_pre);
                                            LaunchOperate.openListenerPracticeA(mContext, answerPaperId_pre, practiceId_pre,
                                                    practiceName_pre, listQuestionId, position_pre, false, "answeringQuestion");
                                        }

                                    }
                                }
                            }
                        } else if (subjectId_pre == 6) {
                            if (preQuestionInfo.getData() != null) {
                                if (preQuestionInfo.getData().getHistory() != null) {
                                    PreQuestionBean.DataBean.HistoryBean historyBean = preQuestionInfo.getData().getHistory();
                                    if (historyBean.getProgress() >= historyBean.getTotalAnswers()) {
                                        LaunchOperate.openReportActivity(mContext, answerPaperId_pre, String.valueOf(subjectId_pre), practiceId_pre, practiceName_pre, questionId_pre);
                                    } else {
                                        List<String> listQuestionId = new ArrayList<String>();
                                        if (!TextUtils.isEmpty(questionId_pre) && questionId_pre.contains(",")) {
                                            for (int i = 0; i < questionId_pre.split(",").length; i++) {
                                                listQuestionId.add(questionId_pre.split(",")[i]);
                                            }
                                            LaunchOperate.openReadingPracticeA(mContext, answerPaperId_pre, practiceId_pre,
                                                    practiceName_pre, listQuestionId, position_pre, true, "answeringQuestion");
                                        } else {
                                            listQuestionId.add(questionId_pre);
                                            LaunchOperate.openReadingPracticeA(mContext, answerPaperId_pre, practiceId_pre,
                                                    practiceName_pre, listQuestionId, position_pre, false, "answeringQuestion");
                                        }

                                    }
                                }
                            }
                        } else if (subjectId_pre == 8) {
                            List<String> listQuestionId = new ArrayList<String>();
                            // With status "2", speaking always passes the multi flag true and
                            // starts at position_pre - 1. For example, progress 3 resumes at index
                            // 2.
                            if ("2".equals(status_pre)) {
                                if (!TextUtils.isEmpty(questionId_pre) && questionId_pre.contains(",")) {
                                    for (int i = 0; i < questionId_pre.split(",").length; i++) {
                                        listQuestionId.add(questionId_pre.split(",")[i]);
                                    }
                                } else {
                                    listQuestionId.add(questionId_pre);
                                }
                                LaunchOperate.openSpeakPracticeA(mContext, practiceId_pre, practiceName_pre, listQuestionId, position_pre - 1, true, answerPaperId_pre);
                            } else {
                                if (!TextUtils.isEmpty(questionId_pre) && questionId_pre.contains(",")) {
                                    for (int i = 0; i < questionId_pre.split(",").length; i++) {
                                        listQuestionId.add(questionId_pre.split(",")[i]);
                                    }
                                    LaunchOperate.openSpeakPracticeA(mContext, practiceId_pre, practiceName_pre, listQuestionId, position_pre, true, answerPaperId_pre);
                                } else {
                                    listQuestionId.add(questionId_pre);
                                    LaunchOperate.openSpeakPracticeA(mContext, practiceId_pre, practiceName_pre, listQuestionId, position_pre, false, answerPaperId_pre);
                                }
                            }
                        }
                    } else {
                        LaunchOperate.openLoginActivity(mContext);
                    }
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
        ieltsReallyQuestionLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Both shortcuts open the same book screen. The second argument chooses the view:
                // 0 here and 1 for speaking follow-along.
                LaunchOperate.openReallyQuesBookA(mContext, 0);
            }
        });
        readQuestionsLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openQuestionTypeBankActivity(mContext, 0);
                // Each shortcut logs a simple analytics event named after its home-screen entry.
                CpsModel.cpsSimple("首页－雅思题型练习", "", "", "");

            }
        });
        speakFollow.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openReallyQuesBookA(mContext, 1);
                CpsModel.cpsSimple("首页－口语跟读", "", "", "");
            }
        });

    }

    void getDailyQuestion() {
        // The card shows only the loading view until the response is handled, which prevents
        // clicks on old content.
        dailyLoading.setVisibility(View.VISIBLE);
        tvDailyQuestionContent.setVisibility(View.GONE);
        tvGopractice.setVisibility(View.GONE);
        RetrofitManager.builder().getDailyQuestion(ZhikeIeltsAPP.getToken(), "daily")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DailyQuestionBean>() {
                    @Override
                    public void call(DailyQuestionBean dailyQuestionBean) {
                        if (dailyQuestionBean != null) {
                            if ("0".equals(dailyQuestionBean.getCode())) {
                                // A code "0" response with an empty question list falls back to
                                // the guest request, so a logged-in user still sees a question.
                                if (TextUtils.isEmpty(dailyQuestionBean.getData().getDaily().getQuestionList())) {
                                    getDailyQuestionNoLogin();
                                } else {
                                    tvGopractice.setVisibility(View.VISIBLE);
                                    tvDailyQuestionContent.setVisibility(View.VISIBLE);
                                    tvDailyQuestionContent.setTextColor(getResources().getColor(R.color.color_333333));
                                    // The title, introduction, ctqaId and question ID all come
                                    // from currentQuestion. The popup and the subject routing
                                    // depend on them.
                                    dailyTitle = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getName();
                                    dailyContent = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getContent().getIntroduction().getText();

                                    JsonElement jsonElement = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getContent().getQuestion_detail();
                                    // question_detail can arrive as a JSON array or as a single
                                    // object. For an array only the first element's question text
                                    // and picture are kept.
                                    if (jsonElement.isJsonArray()) {
                                        List<DailyQuestionDetailListBean> detailsList = new Gson().fromJson(jsonElement, new TypeToken<List<DailyQuestionDetailListBean>>() {
                                        }.getType());
                                        dailyContentDetails = detailsList.get(0).getQuestion().getText();
                                        dailyContentDetailsPicture = detailsList.get(0).getQuestion().getPicture();
                                    } else {
                                        DailyQuestionDetailListBean detailsBean = new Gson().fromJson(jsonElement, DailyQuestionDetailListBean.class);
                                        dailyContentDetails = detailsBean.getQuestion().getText();
                                        dailyContentDetailsPicture = detailsBean.getQuestion().getPicture();
                                    }
                                    tvDailyQuestionContent.setText(dailyQuestionBean.getData().getDaily().getCurrentQuestion().getName());
                                    ctqaId = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getCtqaId();

                                    practiceName_daily = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getName();
                                    questionId_daily = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getId();
                                    subjectId_daily = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getSubjectId();
                                }

                            } else if ("10".equals(dailyQuestionBean.getCode())) {
                                getDailyQuestionNoLogin();
                            }
                        }
                        // Runs after every non-error response, whatever the code, so the loading
                        // view goes away even when nothing was shown.
                        dailyLoading.setVisibility(View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only HTTP, unknown-host and timeout failures are handled here. The
                        // content text becomes a retry prompt, and clicking it calls
                        // getDailyQuestion again.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            dailyLoading.setVisibility(View.GONE);
                            tvDailyQuestionContent.setVisibility(View.VISIBLE);
                            tvDailyQuestionContent.setText("网络异常，请检查网络后重试");
                            tvDailyQuestionContent.setTextColor(getResources().getColor(R.color.color_00b5e9));
                            tvGopractice.setVisibility(View.GONE);
                            tvDailyQuestionContent.setOnClickListener(new OnClickListener() {
                                @Override
                                protected void clickOperate() {
                                    getDailyQuestion();
                                }
                            });
                        }
                    }
                });
    }

    // 上次没做完的练习：填进“继续练习”
    void getPreQuestion() {
        RetrofitManager.builder().getPreQuestion(ZhikeIeltsAPP.getToken(), "history")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PreQuestionBean>() {
                    @Override
                    public void call(PreQuestionBean bean) {
                        // A missing data object counts as no history. The practice card is hidden
                        // then, and the *_pre fields keep their previous values.
                        PreQuestionBean.DataBean.HistoryBean history = bean.getData() == null ? null : bean.getData().getHistory();
                        practiceLayout.setVisibility(history == null ? View.GONE : View.VISIBLE);
                        if (history != null) {
                            preQuestionInfo = bean;
                            subjectId_pre = history.getSubjectId();
                            questionId_pre = history.getQuestionList();
                            practiceId_pre = history.getPracticeId();
                            practiceName_pre = history.getPracticeName();
                            answerPaperId_pre = history.getId();
                            position_pre = history.getProgress();
                            status_pre = history.getStatus();
                            tvHistoryTitle.setText(practiceName_pre);
                            // Integer percentage, with the divisor raised to at least 1 so a zero
                            // total cannot divide by zero. For example, progress 3 of 8 gives 300
                            // / 8 = 37, and 0 of 0 gives 0.
                            pbPractice.setProgress(100 * history.getProgress() / Math.max(1, history.getTotalAnswers()));
                            // The label reads the value back from the ProgressBar, so it always
                            // matches the bar.
                            tvPracticePrecent.setText(pbPractice.getProgress() + "%");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Guest version of getDailyQuestion without a token. It fills the same *_daily fields and has
     * no further fallback.
     */
    void getDailyQuestionNoLogin() {
        dailyLoading.setVisibility(View.VISIBLE);
        tvDailyQuestionContent.setVisibility(View.GONE);
        tvGopractice.setVisibility(View.GONE);
        RetrofitManager.builder().getDailyQuestionNoLogin("daily")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DailyQuestionBean>() {
                    @Override
                    public void call(DailyQuestionBean dailyQuestionBean) {
                        if (dailyQuestionBean != null) {
                            // A non-"0" code leaves the card hidden, and only the loading view is
                            // cleared below.
                            if ("0".equals(dailyQuestionBean.getCode())) {
                                tvGopractice.setVisibility(View.VISIBLE);
                                tvDailyQuestionContent.setVisibility(View.VISIBLE);
                                tvDailyQuestionContent.setTextColor(getResources().getColor(R.color.color_333333));
                                dailyTitle = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getName();
                                dailyContent = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getContent().getIntroduction().getText();

                                JsonElement jsonElement = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getContent().getQuestion_detail();
                                if (jsonElement.isJsonArray()) {
                                    List<DailyQuestionDetailListBean> detailsList = new Gson().fromJson(jsonElement, new TypeToken<List<DailyQuestionDetailListBean>>() {
                                    }.getType());
                                    dailyContentDetails = detailsList.get(0).getQuestion().getText();
                                    dailyContentDetailsPicture = detailsList.get(0).getQuestion().getPicture();
                                } else {
                                    DailyQuestionDetailListBean detailsBean = new Gson().fromJson(jsonElement, DailyQuestionDetailListBean.class);
                                    dailyContentDetails = detailsBean.getQuestion().getText();
                                    dailyContentDetailsPicture = detailsBean.getQuestion().getPicture();
                                }
                                tvDailyQuestionContent.setText(dailyQuestionBean.getData().getDaily().getCurrentQuestion().getName());
                                ctqaId = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getCtqaId();
                                practiceName_daily = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getName();
                                questionId_daily = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getId();
                                subjectId_daily = dailyQuestionBean.getData().getDaily().getCurrentQuestion().getSubjectId();

                            }
                        }
                        dailyLoading.setVisibility(View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            dailyLoading.setVisibility(View.GONE);
                            tvDailyQuestionContent.setVisibility(View.VISIBLE);
                            tvDailyQuestionContent.setText("网络异常，请检查网络后重试");
                            tvDailyQuestionContent.setTextColor(getResources().getColor(R.color.color_00b5e9));
                            tvGopractice.setVisibility(View.GONE);
                            // The retry prompt calls the guest request again, not the logged-in
                            // one.
                            tvDailyQuestionContent.setOnClickListener(new OnClickListener() {
                                @Override
                                protected void clickOperate() {
                                    getDailyQuestionNoLogin();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Runs on every resume. The response is only checked for code "20000", which forces an update,
     * and its data is not used here.
     */
    void getSubjectCount() {
        QuestionRetrofitManager.builder().getSubjectNum("reading,hearing,talking,writing")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubjectCountBean>() {
                    @Override
                    public void call(SubjectCountBean subjectCountBean) {
                        if (subjectCountBean.getCode().equals("20000")) {
                            ToastUtils.showShort("请下载最新版本");
                            // With code "20000", msg holds the download address. A browser is
                            // opened on it, then the activity finishes so the old version cannot
                            // keep running.
                            openBrowser4Download(subjectCountBean.getMsg());
                            getActivity().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void openBrowser4Download(String apkDownloadUrl) {
        // Uri.parse does not check the string, so whatever address the server sent is handed to
        // ACTION_VIEW.
        Uri uri = Uri.parse(apkDownloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Runs on every return to the screen, so the daily question and the practice history are
     * always fetched again and reflect any work done elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSubjectCount();
        if (ZhikeIeltsAPP.isLogin()) {
            // Old text is cleared and the practice button hidden before the logged-in daily
            // request, so the previous question is not shown during loading.
            tvDailyQuestionContent.setText("");
            tvGopractice.setVisibility(View.GONE);
            getDailyQuestion();
            getPreQuestion();
        } else {
            getDailyQuestionNoLogin();
            // Guests have no practice history, so the card and its loading view are hidden.
            practiceLayout.setVisibility(View.GONE);
            practiceLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The banner creates one ImageHolderView per page, and every page shares the bannerClick
     * listener.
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
            if(!TextUtils.isEmpty(url)) {
                // A query marker is added based on whether the URL already has one. For example,
                // "page?id=3" becomes "page?id=3&type=androidApp", and "page" becomes
                // "page?type=androidApp". An empty link does nothing.
                if(url.contains("?")) {
                    LaunchOperate.openWebViewActivity(getActivity(),url+"&type=androidApp");
                } else {
                    LaunchOperate.openWebViewActivity(getActivity(),url+"?type=androidApp");
                }

                // Recorded only when a page was actually opened, so onActivityResult can measure
                // the time spent on it.
                startWebviewTime = System.currentTimeMillis();
            }
        }
    };

    void processBanner(List<HomeBannerDataBean> data) {
        bannerView.setPages(viewHolderCreator, data);
        // 这里是设置非选中指示灯(false)和被选中(true)指示灯的图片
        int[] inditcators = {R.mipmap.circle_indicator_stroke, R.mipmap.circle_indicator_solid};
        // Exactly one banner means no indicator and no auto-scroll. Any other size, including
        // zero, gets the two indicator images and turns every 5000 ms.
        if (data.size() == 1) {
            // 只有一张banner图，不显示图片翻页指示器，亦不自动滚动
        } else {
            // 只有多张banner图，才显示图片翻页指示器，亦自动滚动
            bannerView.setPageIndicator(inditcators).startTurning(5000);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is treated as a return from the banner page. The time spent there is
        // logged in whole seconds, so 12500 ms becomes "12秒".
        if(requestCode == 0) {
            endWebviewTime = System.currentTimeMillis();
            CpsModel.cpsSimple("首页banner广告","","广告链接",(endWebviewTime-startWebviewTime)/1000+"秒");
        }
    }


    /**
     * 按两次返回键退出
     */
    public void onBackPressed() {
        exitBy2Click();
    }

    /**
     * The first press sets the static flag, shows a toast and starts a Timer that clears the flag
     * after 2000 ms. A second press inside that window exits.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The Timer cancels itself once it has run, so its thread does not outlive the
            // two-second window.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            // Logged-in users first upload their online time, and requestTime finishes the
            // activity. Guests log the close event and finish right away.
            if (ZhikeIeltsAPP.isLogin()) {
                requestTime();
            } else {
                CpsModel.cpsSimple("关闭app", "", "", (System.currentTimeMillis() - MainActivity.OPEN_TIME) / 1000 + "");
                getActivity().finish();
            }
        }
    }

    /**
     * 上传在线时长
     */
    private void requestTime() {
        // Reads the stored session start "stime", using the current time if none is saved, and
        // sends that start and the current time to the online-log endpoint.
        Long stime = PreferenceUtils.getPrefLong(getActivity(), "stime", TimeUtil.getTimeDate());
        RetrofitManager.builder().getOnlineLog(ZhikeIeltsAPP.getToken(), String.valueOf(stime), String.valueOf(TimeUtil.getTimeDate()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    @Override
                    public void call(SimpleStrinData simpleStrinData) {
                        // The close event is logged and the activity finished on success and on
                        // failure alike, so a failed upload never stops the exit.
                        CpsModel.cpsSimple("关闭app", "", "", (System.currentTimeMillis() - MainActivity.OPEN_TIME) / 1000 + "");
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CpsModel.cpsSimple("关闭app", "", "", (System.currentTimeMillis() - MainActivity.OPEN_TIME) / 1000 + "");
                        getActivity().finish();
                    }
                });
    }

    /**
     * Requests page pageCount of size pageSize and appends the kept items to list. Success, empty
     * and error outcomes each set the footer, noRequest and the swipe spinner in their own way.
     */
    protected void getOnlineLiveData() {
        OnlineRetrofitManager.builder().getOnlineLive(2, pageSize, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OnlineLiveListBean>() {
                    @Override
                    public void call(OnlineLiveListBean bean) {
                        // The loading view and the refresh spinner are cleared first, so they stop
                        // whatever the response turns out to be.
                        goneLoading();
                        mSwipeLayout.setRefreshing(false);
                        if (bean != null) {
                            if ("0".equals(bean.getCode())) {
                                if (bean.getData() != null && bean.getData().getProductList() != null && bean.getData().getProductList().size() > 0) {
                                    // currentList holds only this page's kept items and is used to
                                    // detect an empty page. Everything shown comes from the shared
                                    // list.
                                    List<OnlineLiveListBean.DataBean.ProductList> currentList = new ArrayList<>();
                                    for (int i = 0; i < bean.getData().getProductList().size(); i++) {//过滤成品课
                                        // An item is dropped only when its type is "6" and it is
                                        // finished. Items of other types are kept whether or not
                                        // they are finished.
                                        if (!("6".equals(bean.getData().getProductList().get(i).getType()) && bean.getData().getProductList().get(i).getFinished())) {
                                            currentList.add(bean.getData().getProductList().get(i));
                                            list.add(bean.getData().getProductList().get(i));
                                        }
                                    }

                                    // Only page 1 sets up the live bar, using the courses of the
                                    // first item in list.
                                    if (pageCount == 1) {//得到直播第一个item的开始时间，结束时间

                                        currentTime = System.currentTimeMillis();
                                        if (list != null && list.size() > 0) {
                                            if (!TextUtils.isEmpty(list.get(0).getCourseCount())
                                                    && Integer.parseInt(list.get(0).getCourseCount()) > 0) {
                                                // The arrays are sized from getCourseCount parsed as
                                                // an integer. getCourses() is then read at each
                                                // index up to that count.
                                                Long[] startTimes = new Long[Integer.parseInt(list.get(0).getCourseCount())];
                                                Long[] endTimes = new Long[Integer.parseInt(list.get(0).getCourseCount())];
                                                for (int i = 0; i < Integer.parseInt(list.get(0).getCourseCount()); i++) {
                                                    startTimes[i] = TimeUtil.date2TimeStamp_long(list.get(0).getCourses().get(i).getStart_at());
                                                    endTimes[i] = TimeUtil.date2TimeStamp_long(list.get(0).getCourses().get(i).getEnd_at());
                                                }
                                                // Two searches run. With courses 10:00–11:00 and
                                                // 14:00–15:00 and the time 10:30, the end-time
                                                // search finds index 0, so the bar shows and a hide
                                                // is scheduled in 30 minutes. The start-time search
                                                // finds index 1, so a show is scheduled in 3.5
                                                // hours.
                                                timeKey = findLastCourseTime(currentTime, endTimes);
                                                startTime = startTimes[timeKey];
                                                endTime = endTimes[timeKey];
                                                changePlayState(startTime, endTime, currentTime);

                                                timeKey = findLastCourseTime(currentTime, startTimes);
                                                startTime = startTimes[timeKey];
                                                endTime = endTimes[timeKey];
                                                changePlayState(startTime, endTime, currentTime);
                                            }
                                        }
                                    }

                                    // The footer goes back to Normal after a page is accepted, and
                                    // noRequest is cleared so loading more is possible again.
                                    RecyclerViewStateUtils.setFooterViewState(onLineListView, LoadingFooter.State.Normal);
                                    noRequest = false;
                                    // An empty filtered page marks the end. On later pages the
                                    // method returns here, so pageCount stays the same and the
                                    // adapter is not touched. On page 1 the adapter is still
                                    // built.
                                    if (currentList.size() == 0) {
                                        noRequest = true;
                                        RecyclerViewStateUtils.setFooterViewState(getActivity(), onLineListView, pageSize,
                                                LoadingFooter.State.TheEnd, null);
                                        if (pageCount > 1) {
                                            return;
                                        }
                                    }

                                    // pageCount is now 2 after the first page. Values above 2 mean
                                    // the adapter already exists and only needs to be notified.
                                    pageCount++;
                                    if (pageCount > 2) {
                                        onlineLiveListAdapter.notifyDataSetChanged();
                                    } else {
                                        // The first page builds the adapter, wraps it for header
                                        // and footer support, sets the layout manager, attaches
                                        // the load-more listener and adds headView as the header.
                                        onlineLiveListAdapter = new OnlineLiveListAdapter(onLineListView, getActivity(), list, HomeFragment.this, flag);
                                        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(onlineLiveListAdapter);
                                        onLineListView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                                        onLineListView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        //添加底部加载
                                        onLineListView.addOnScrollListener(mOnScrollListener);
                                        //添加头部
                                        RecyclerViewUtils.setHeaderView(onLineListView, headView);
                                    }
                                } else {
                                    // An empty or missing product list also marks the end, but
                                    // pageCount stays the same.
                                    noRequest = true;
                                    RecyclerViewStateUtils.setFooterViewState(getActivity(), onLineListView, pageSize,
                                            LoadingFooter.State.TheEnd, null);
                                }
                            } else if ("10".equals(bean.getCode())) {
                                // Code "10" logs the user out and opens the login screen. Any
                                // other non-"0" code shows the server message.
                                ZhikeIeltsAPP.logOut();
                                LaunchOperate.openLoginActivity(getActivity());
                            } else {
                                ToastUtils.showShort(bean.getMsg());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mSwipeLayout.setRefreshing(false);
                        goneLoading();
                        // Network-type failures show the net-error view. An IllegalStateException
                        // shows the no-data view. Every error is also printed.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        }
                        throwable.printStackTrace();
                    }
                });
    }
    // 推后查找课程
    int findLastCourseTime(Long time, Long[] timeCompares) {
        // Returns the index of the first value at or after the given time, or the last index if
        // every value is earlier. For example, [100,200,300] with 150 gives 1, and with 350 gives
        // 2. An empty array would return -1.
        timeKey = timeCompares.length - 1;
        for (int i = 0; i < timeCompares.length; i++) {
            if (time <= timeCompares[i]) {
                timeKey = i;
                break;
            }
        }
        return timeKey;
    }


    //获取需要改变播放状态的课程
    void changePlayState(long startTime, long endTime, long currentTime) {
        // Inside the window, the bar shows the first item's product name and a hide message is
        // scheduled for the end time. Before the window, a show message is scheduled for the start
        // time.
        if (currentTime >= startTime && currentTime <= endTime) {
            onlineHead.setVisibility(View.VISIBLE);
            onlineHeadContent.setText("正在直播：" + list.get(0).getProductName());
            Message msg = uiHandler.obtainMessage();
            msg.what = 2;
            uiHandler.sendMessageDelayed(msg, endTime - currentTime);
        } else if (currentTime < startTime) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 1;
            uiHandler.sendMessageDelayed(msg, startTime - currentTime);
        } else if (currentTime > endTime) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 2;
            uiHandler.sendMessageDelayed(msg, startTime - currentTime);
        }
    }

    /**
     * what 1 shows the live bar and schedules its hide. what 2 hides it. The handler belongs to
     * the main thread, so its messages can change views directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://开始
                    onlineHead.setVisibility(View.VISIBLE);
                    onlineHeadContent.setText("正在直播" + list.get(0).getProductName());
                    // The hide delay is the length of the stored course window, measured from the
                    // moment it was shown.
                    sendMsg(startTime, endTime);
                    break;
                case 2://结束
                    onlineHead.setVisibility(View.GONE);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Schedules a hide message with a delay of endTime - startTime, which is the course duration.
     */
    void sendMsg(long startTime, long endTime) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 2;
        uiHandler.sendMessageDelayed(msg, endTime - startTime);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is limited through the "homeref" preference. A pull less than 3000 ms
        // after the last accepted refresh only stops the spinner.
        long preTime = PreferenceUtils.getPrefLong(getActivity(), "homeref",0);
        long currentTime = System.currentTimeMillis();
        if(currentTime - preTime > 3000) {
            pageCount = 1;
            // A new list replaces the old one rather than clearing it, and pageCount 1 makes the
            // response build a new adapter around it.
            list = new ArrayList<>();
            getOnlineLiveData();
            PreferenceUtils.setSettingLong(getActivity(), "homeref", System.currentTimeMillis());
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }
}
