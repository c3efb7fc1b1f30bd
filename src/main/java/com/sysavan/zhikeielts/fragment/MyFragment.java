/*
 * Builds the personal "mine" screen. After the host activity is created, it binds the views,
 * attaches click handlers and registers a receiver for "sign" broadcasts. Each onResume then
 * redraws the screen from ZhikeIeltsAPP's login state. When logged in, it fetches practice
 * statistics and the daily sign-in state over Retrofit/RxJava on an IO thread and applies the
 * results on the main thread. When logged out, it hides the personal parts, and most entries send
 * the user to login. The sign-in fields are written by getMySignFlag and read by the sign-in
 * popup, and enterDuibaMarket carries a timestamp from the shopping click to the next onResume.
 */
package com.sysavan.zhikeielts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.MineStatisticsBean;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.charts.MyQianDaoBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.ChartsRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.QianDaoPopupWindow;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyFragment extends BaseFragment {
    private TextView tvLogout;
    private ImageView ivMineAvatar;
    private TextView tvMineName;
    private TextView tvMineSign;
    private TextView tvMorePracticeHistory;
    private Context mContext;
    private TextView tvPractiseTimes;
    private TextView tvPractiseNumbers;
    private TextView tvPractiseDays;
    private TextView tvErrorBook;
    private TextView tvDownloadVideo;
    private TextView tvSpeakAudio;
    private TextView tvSuggestBack;
    private LinearLayout practiseNumLayout;

    private TextView tvClassAdvice;


    /**
     * Sign-in values from the last successful getMySignFlag response; they stay null until one
     * arrives and are passed unchanged to QianDaoPopupWindow when the popup opens.
     */
    private String myUninterruptedDays;
    private String mySignined;
    private String myCurrentInterruptedFlag;
    private TextView tvShopping;
    private ImageView ivBack;

    /**
     * Time in milliseconds when the shopping page was opened; 0 means nothing is pending, and
     * onResume reports and clears any non-zero value.
     */
    private long enterDuibaMarket = 0;


    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        goneLoading();
        mContext = getActivity();
        // Clears the translucent status bar flag and lets the window draw the system bar
        // backgrounds, so the status bar is painted by the window instead of laid over the
        // content.
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);
        // Order matters: setListener dereferences the view fields that initViews fills, so
        // swapping them would throw a NullPointerException. The receiver registered here on the
        // activity is removed in onDestroy.
        initViews();
        setListener();
        registerBoradcastReceiver();

    }


    /**
     * Looks up every view the other methods use; it must run before setListener and before
     * onResume touches the views.
     */
    public void initViews() {
        tvLogout = (TextView) getViewById(R.id.tv_login_out);
        ivMineAvatar = (ImageView) getViewById(R.id.iv_my_avatar);
        tvMineName = (TextView) getViewById(R.id.tv_my_name);
        tvMineSign = (TextView) getViewById(R.id.tv_my_sign);

        tvPractiseTimes = (TextView) getViewById(R.id.tv_practise_times);
        tvPractiseNumbers = (TextView) getViewById(R.id.tv_practise_numbers);
        tvPractiseDays = (TextView) getViewById(R.id.tv_practise_days);

        tvErrorBook = (TextView) getViewById(R.id.tv_my_error_book);
        tvDownloadVideo = (TextView) getViewById(R.id.tv_my_download_video);
        tvSpeakAudio = (TextView) getViewById(R.id.tv_my_speak_audio);
        tvSuggestBack = (TextView) getViewById(R.id.tv_suggest_back);
        tvClassAdvice = (TextView) getViewById(R.id.tv_class_advice);

        practiseNumLayout = (LinearLayout) getViewById(R.id.practise_numbers_layout);

        tvShopping = (TextView) getViewById(R.id.tv_mine_shopping);
        ivBack = (ImageView) getViewById(R.id.iv_user);


        tvMorePracticeHistory = (TextView) getViewById(R.id.tv_more);
    }


    public void setListener() {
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

        // The iv_user image works as a back button and finishes the whole host activity.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                getActivity().finish();
            }
        });
        //点击头像
        ivMineAvatar.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    LaunchOperate.openMineAccountActivity(getActivity());
                }
            }
        });

        tvMineSign.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else if ("签到".equals(tvMineSign.getText().toString().trim())) {
                    qianDaoPopupWindow = new QianDaoPopupWindow(getActivity(), myUninterruptedDays, myCurrentInterruptedFlag);
                    // Anchored to the activity's right_tv view and shown at the bottom centre with
                    // no offset.
                    qianDaoPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.right_tv),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    // On dismiss, the sign-in state is fetched again so the label shows whatever
                    // the server now reports.
                    qianDaoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            getMySignFlag();
                        }
                    });
                }
            }
        });

        tvErrorBook.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    LaunchOperate.openMyErrorQuestion(getActivity());
                }
            }
        });

        tvDownloadVideo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    LaunchOperate.openOffLineAudioActivity(getActivity());
                }
            }
        });

        tvSpeakAudio.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    LaunchOperate.openSpeakAudioActivity(getActivity());
                }
            }
        });

        //对吧积分商城
        tvShopping.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    // Records the open time so the next onResume can report how long the user
                    // stayed on the shopping page.
                    enterDuibaMarket = System.currentTimeMillis();
                    // The login token is added to the query string so the web page can sign the
                    // user in automatically.
                    String link = "https://api.example/ielts/api/mobile/common/duiba/autologin?token=" + ZhikeIeltsAPP.getToken();
                    LaunchOperate.openWebViewActivity(getActivity(), link);
                }
            }
        });
        tvSuggestBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    LaunchOperate.openFeedBackActivity(getActivity());
                }
            }
        });

        // The only entry on this screen that opens without a login check.
        tvClassAdvice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                String link = "http://promotion.example/zt/ielts-advisory?type=androidApp";
                LaunchOperate.openWebViewActivity(getActivity(), link);
            }
        });
        // Does nothing when logged out; otherwise requestTime sends the online log and then logs
        // out.
        tvLogout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhikeIeltsAPP.isLogin()) {
                    requestTime();
                }
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Worked example: opened at 1,000,000 ms and resumed at 1,065,400 ms gives 65,400 / 1000 =
        // 65 by integer division, reported as "65秒". Resetting to 0 makes each visit report only
        // once.
        if(enterDuibaMarket > 0){
            long time = (System.currentTimeMillis() - enterDuibaMarket) / 1000;
            CpsModel.cpsSimple("进入积分商城", "", "", time+"秒");
            enterDuibaMarket = 0;
        }
        boolean isLogin = ZhikeIeltsAPP.isLogin();
        if (isLogin) {
            loadData();
            tvMineName.setVisibility(View.VISIBLE);
            tvMineName.setText(ZhikeIeltsAPP.getNickname());
            String avatarImgUrl = ZhikeIeltsAPP.getAvatar();
            if (!TextUtils.isEmpty(avatarImgUrl)) {
                int httpPos = avatarImgUrl.lastIndexOf("http://");
                if (httpPos > 0) {
                    avatarImgUrl = avatarImgUrl.substring(httpPos);
                }
            }
            ImageLoader.getInstance().displayImage(avatarImgUrl, ivMineAvatar, ImgUtil.default_avatar);
            tvLogout.setVisibility(View.VISIBLE);
            practiseNumLayout.setVisibility(View.VISIBLE);
            // The sign-in state is fetched on every resume, so a sign-in made on another screen
            // shows up when the user returns.
            getMySignFlag();
        } else {
            // While logged out, the sign label shows the login string, so its tap handler sends
            // the user to login instead of opening the popup.
            tvMineName.setVisibility(View.GONE);
            ivMineAvatar.setImageResource(R.mipmap.mine_mine);
            tvMineSign.setText(getString(R.string.login));
            tvLogout.setVisibility(View.GONE);
            practiseNumLayout.setVisibility(View.GONE);
        }
    }


    /*
   * 加载统计数据
   * */

    void loadData() {
        // Guard for callers such as refreshData that may run while logged out: it opens login and
        // clears the session through logOut.
        if (!ZhikeIeltsAPP.isLogin()) {
            LaunchOperate.openLoginActivity(getActivity());
            ZhikeIeltsAPP.logOut();
        } else {
            RetrofitManager.builder().getMineStatistics(ZhikeIeltsAPP.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MineStatisticsBean>() {
                @Override
                public void call(MineStatisticsBean mineStatisticsBean) {
                    if (mineStatisticsBean != null) {
                        // Server code "10" means the session expired: the code shows a toast,
                        // clears the login and opens login, leaving the counters untouched.
                        if ("10".equals(mineStatisticsBean.getCode())) {
                            ToastUtils.showShort("登录失效，请重新登录");
                            ZhikeIeltsAPP.logOut();
                            LaunchOperate.openLoginActivity(mContext);
                        } else if (mineStatisticsBean.getData() != null) {
                            String exerciseHours = mineStatisticsBean.getData().getExerciseHours();
                            // The value is divided by 60 using integer division, so "125" shows 2
                            // and "59" shows 0.
                            int times = Integer.valueOf(exerciseHours) / 60;
                            tvPractiseTimes.setText(String.valueOf(times));
                            tvPractiseNumbers.setText(mineStatisticsBean.getData().getExerciseCount());
                            tvPractiseDays.setText(mineStatisticsBean.getData().getExerciseDuration());

                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On a failed request, all three counters fall back to "0".
                    tvPractiseTimes.setText("0");
                    tvPractiseDays.setText("0");
                    tvPractiseNumbers.setText("0");
                }
            });
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_mine;
    }

    /**
     * Hides the host toolbar for this screen.
     */
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.goneToolbar();
    }

    @Override
    public void refreshData() {
        loadData();
    }

    void requestTime() {
        // The session start comes from the "stime" preference; if it was never stored, the current
        // time is used, so start and end are nearly equal.
        Long stime = PreferenceUtils.getPrefLong(mContext,"stime",TimeUtil.getTimeDate());
        RetrofitManager.builder().getOnlineLog(ZhikeIeltsAPP.getToken(),
                String.valueOf(stime),
                String.valueOf(TimeUtil.getTimeDate()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    @Override
                    public void call(SimpleStrinData simpleStrinData) {
                        // Success and failure both log out and open login, so logging out never
                        // depends on the server accepting the online log.
                        ZhikeIeltsAPP.logOut();
                        LaunchOperate.openLoginActivity(getActivity());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ZhikeIeltsAPP.logOut();
                        LaunchOperate.openLoginActivity(getActivity());
                    }
                });

    }


    private QianDaoPopupWindow qianDaoPopupWindow;
    // 广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a "sign" broadcast whose "data" extra is "2" triggers a new fetch of the
            // sign-in state.
            if (action.equals("sign")) {
                if (intent.getStringExtra("data").equals("2")) {
                    getMySignFlag();
                }
            }
        }
    };

    public void getMySignFlag() {
        // Queries the sign-in state with type 2. The label becomes "签到" only when signined is
        // exactly "0"; any other value, including empty or null, shows "已签到". A response code
        // other than "0" leaves the fields and label unchanged, and errors are only printed.
        ChartsRetrofitManager.builder().getMyQianDao(2, ZhikeIeltsAPP.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MyQianDaoBean>() {
            @Override
            public void call(MyQianDaoBean bean) {
                if (bean != null) {
                    if ("0".equals(bean.getCode())) {
                        mySignined = bean.getData().getSignined();
                        myCurrentInterruptedFlag = bean.getData().getCurrentInterruptedFlag();
                        myUninterruptedDays = bean.getData().getUninterruptedDays();
                        if (!TextUtils.isEmpty(mySignined) && "0".equals(mySignined)) {
                            tvMineSign.setText("签到");
                        } else {
                            tvMineSign.setText("已签到");
                        }
                    }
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
     * The receiver is registered on the host activity, so onDestroy must unregister it from the
     * same activity.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("sign");

        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
