/*
 * Shows the user hub. For a logged-in user it loads practice statistics, name and avatar, and
 * offers entries for the error book, offline audio, speaking recordings and feedback. Otherwise it
 * shows a login prompt and hides the statistics and the logout button. onResume rebuilds this
 * state each time the screen is shown, and processData fills in the statistics or, on code 10,
 * logs the user out. Every entry except course advice sends a logged-out user to login instead of
 * its target.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.MineStatisticsBean;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的模块首页
 */
public class MineActivity extends BaseNetActivity<MineStatisticsBean> {

    private ImageView ivBack;
    private TextView tvLogout;
    private ImageView ivMineAvatar;
    private TextView tvMineName;
    private TextView tvPractiseTimes;
    private TextView tvPractiseNumbers;
    private TextView tvPractiseDays;
    private TextView tvErrorBook;
    private TextView tvDownloadVideo;
    private TextView tvSpeakAudio;
    private TextView tvSuggestBack;
    private TextView tvClassAdvice;
    private LinearLayout practiseNumLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing translucent status and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the
        // window paint the status bar background itself instead of laying content under a
        // translucent bar. Both flags are set before super.onCreate.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    public void initViews() {
        tvLogout = getViewById(R.id.tv_login_out);
        ivMineAvatar = getViewById(R.id.iv_my_avatar);
        tvMineName = getViewById(R.id.tv_my_name);
        tvPractiseTimes = getViewById(R.id.tv_practise_times);
        tvPractiseNumbers = getViewById(R.id.tv_practise_numbers);
        tvPractiseDays = getViewById(R.id.tv_practise_days);
        tvErrorBook = getViewById(R.id.tv_my_error_book);
        tvDownloadVideo = getViewById(R.id.tv_my_download_video);
        tvSpeakAudio = getViewById(R.id.tv_my_speak_audio);
        tvSuggestBack = getViewById(R.id.tv_suggest_back);
        tvClassAdvice = getViewById(R.id.tv_class_advice);
        practiseNumLayout = getViewById(R.id.practise_numbers_layout);
        // ivBack is bound to the iv_user view. Its click only finishes this activity.
        ivBack = getViewById(R.id.iv_user);
    }

    public void setListener() {
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });

        // Avatar and name share one rule: open the account screen when logged in, otherwise open
        // login.
        ivMineAvatar.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(MineActivity.this);
                } else {
                    LaunchOperate.openMineAccountActivity(MineActivity.this);
                }
            }
        });

        tvMineName.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(MineActivity.this);
                } else {
                    LaunchOperate.openMineAccountActivity(MineActivity.this);
                }
            }
        });

        tvErrorBook.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(MineActivity.this);
                } else {
                    LaunchOperate.openMyErrorQuestion(MineActivity.this);
                }
            }
        });

        tvDownloadVideo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(MineActivity.this);
                } else {
                    LaunchOperate.openOffLineAudioActivity(MineActivity.this);
                }
            }
        });

        tvSpeakAudio.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(MineActivity.this);
                } else {
                    LaunchOperate.openSpeakAudioActivity(MineActivity.this);
                }
            }
        });

        tvSuggestBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(MineActivity.this);
                } else {
                    LaunchOperate.openFeedBackActivity(MineActivity.this);
                }
            }
        });

        // Course advice is the only entry with no login check. It opens a fixed promotion page in
        // the in-app web view.
        tvClassAdvice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openWebViewActivity(MineActivity.this,
                        "http://promotion.example/zt/ielts-advisory?type=androidApp");
            }
        });

        tvLogout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The online-time report is sent only while a session exists. requestTime reads
                // the token while building the request, so the token is still present even though
                // logOut runs on the next line.
                if (ZhikeIeltsAPP.isLogin()) {
                    requestTime();
                }
                ZhikeIeltsAPP.logOut();
                // Logout always ends on the login screen and finishes this activity, even when no
                // user was logged in.
                LaunchOperate.openLoginActivity(MineActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything is recomputed on each resume, so logging in, logging out or changing the
        // avatar on another screen shows up on return.
        boolean login = ZhikeIeltsAPP.isLogin();
        if (login) {
            loadData();
            tvMineName.setText(ZhikeIeltsAPP.getNickname());
            String imageUrl = ZhikeIeltsAPP.getAvatar();
            if(!TextUtils.isEmpty(imageUrl)) {
                int position = imageUrl.lastIndexOf("http://");
                if(position > 0) {
                    imageUrl = imageUrl.substring(position);
                }

            }
            // With no image, the view gets 80 converted by px2dp as padding on each side; with an
            // image, the padding is zero.
            if(TextUtils.isEmpty(imageUrl)) {
                ivMineAvatar.setPadding(ScreenUtil.px2dp(80),ScreenUtil.px2dp(80),ScreenUtil.px2dp(80),ScreenUtil.px2dp(80));
            } else {
                ivMineAvatar.setPadding(0,0,0,0);
            }
            ImageLoader.getInstance().displayImage(imageUrl, ivMineAvatar, ImgUtil.default_avatar);
            tvLogout.setVisibility(View.VISIBLE);
            practiseNumLayout.setVisibility(View.VISIBLE);
        } else {
            // Logged out: a fixed icon with placeholder padding, the name slot showing the login
            // string, and both the logout button and the statistics row hidden.
            ivMineAvatar.setImageResource(R.mipmap.mine_mine);
            ivMineAvatar.setPadding(ScreenUtil.px2dp(80),ScreenUtil.px2dp(80),ScreenUtil.px2dp(80),ScreenUtil.px2dp(80));
            tvMineName.setText(getString(R.string.login));
            tvLogout.setVisibility(View.GONE);
            practiseNumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Fetches statistics for the current token on the IO scheduler and delivers on the main
        // thread to this activity and the inherited throwableAction.
        RetrofitManager.builder()
                .getMineStatistics(ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void processData(MineStatisticsBean data) {
        if (data != null) {
            // Code "10" is treated as an expired session: the user is told, logged out and sent to
            // login. This activity stays open underneath and runs onResume again on return.
            if("10".equals(data.getCode())){
                ToastUtils.showShort("登录失效，请重新登录");
                ZhikeIeltsAPP.logOut();
                LaunchOperate.openLoginActivity(this);
            }else{
                if (data.getData() != null) {
                    String time = data.getData().getExerciseHours();
                    // The value is divided by 60 with integer division before display; for
                    // example, "150" shows as 2. A null or non-numeric value makes Integer.valueOf
                    // throw NumberFormatException.
                    int realDate = Integer.valueOf(time) / 60;
                    tvPractiseTimes.setText(String.valueOf(realDate));
                    // Count and duration are shown as the server strings, with no conversion.
                    tvPractiseNumbers.setText(data.getData().getExerciseCount());
                    tvPractiseDays.setText(data.getData().getExerciseDuration());
                }
            }


        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.goneToolbar();
    }

    @Override
    public void refreshData() {
    }

    private void requestTime() {
        // The start time comes from the stime preference. If none is stored, it defaults to the
        // current time, so start and end are nearly the same moment.
        Long startTime = PreferenceUtils.getPrefLong(this, "stime", TimeUtil.getTimeDate());
        RetrofitManager.builder().getOnlineLog(ZhikeIeltsAPP.getToken(), String.valueOf(startTime),
                String.valueOf(TimeUtil.getTimeDate()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    // Both handlers are empty: the response and any error are ignored, so logout
                    // never waits for or reacts to this report.
                    @Override
                    public void call(SimpleStrinData simpleStrinData) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
