/*
 * Shows two leaderboards, sign-in days and points, as pages of a ViewPager that stays in step with
 * a radio-button tab bar, together with the user's own totals. getChartsData fetches all ranking
 * data in one request. On success it fills the totals and builds a page adapter whose fragments
 * share the same data object. The activity also logs, in whole seconds, how long the user stayed
 * on this screen and how long they spent in the points mall web view opened from the toolbar.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.TabFragmentPageAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.charts.ChartsBean;
import com.sysavan.zhikeielts.fragment.ChartsFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.ChartsRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 排行榜：
 * 1、签到次数排行榜
 * 2、积分排行榜
 * 3、include积分商城
 */
public class ChartsActivity extends BaseLoadActivity {
    private RadioGroup menuTabRg;//顶部导航
    private ViewPager viewPager;//两个排行榜页面
    private RadioButton qianDaoBang, scoreBang;
    private TextView tvMyPoint;
    private TextView tvMyQianDao;

    /**
     * Set at the end of onCreate; cps subtracts it from the current time when the user leaves.
     */
    private long enterTime;//进入到页面的时间戳

    /**
     * Zero means no mall visit is pending. It is set when the mall opens and cleared in onResume
     * once the duration has been logged, so each visit is logged once.
     */
    private long enterDuibaMarket = 0;//记录进入兑吧商城的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        getChartsData();
        setListener();


        enterTime = System.currentTimeMillis();
    }

    public void initViews() {
        menuTabRg = (RadioGroup) findViewById(R.id.charts_rg);
        qianDaoBang = ((RadioButton) findViewById(R.id.charts_qiandao_rb));
        scoreBang = ((RadioButton) findViewById(R.id.charts_score_rb));
        tvMyPoint = (TextView) findViewById(R.id.tv_myscore_number);
        tvMyQianDao = (TextView) findViewById(R.id.tv_myqiandao_number);
        viewPager = (ViewPager) findViewById(R.id.charts_vp);
        //设置预加载页面的个数
        viewPager.setOffscreenPageLimit(2);
    }

    //排行榜布局监听
    public void setListener() {
        // Tab clicks and page changes update each other: a checked radio button selects its page,
        // and a selected page checks its button. Index 0 is sign-in and index 1 is points,
        // matching the title order in processData.
        menuTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.charts_qiandao_rb:
                        viewPager.setCurrentItem(0);//设置跳转0页
                        break;
                    case R.id.charts_score_rb:
                        viewPager.setCurrentItem(1);//切换到排行榜页面1
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        qianDaoBang.setChecked(true);
                        break;
                    case 1:
                        scoreBang.setChecked(true);
                        break;
                }
            }
        });
    }


    //获取排行榜数据
    protected void getChartsData() {
        // The fixed arguments and the stored login token are sent as they are; the response
        // arrives on the main thread because the callback sets text views.
        ChartsRetrofitManager.builder()
                .getChartsRank(2, "+08:00", "days,point", ZhikeIeltsAPP.getToken(), 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChartsBean>() {
                    @Override
                    public void call(ChartsBean bean) {
                        // A null body shows the empty state; otherwise the response code decides
                        // the path.
                        if (bean == null) {
                            showNoData();
                        } else if (bean != null) {
                            // Code "0" means success: the totals are shown, an empty point value
                            // is displayed as "0", and the pages are built.
                            if ("0".equals(bean.getCode())) {
                                tvMyQianDao.setText(bean.getData().getTotalDays());
                                if(TextUtils.isEmpty(bean.getData().getMyPoint())){
                                    tvMyPoint.setText("0");
                                }else {
                                    tvMyPoint.setText(bean.getData().getMyPoint());
                                }

                                processData(bean.getData());
                            } else if ("10".equals(bean.getCode())) {
                                //退出登录并跳转到登录页
                                ZhikeIeltsAPP.logOut();
                                LaunchOperate.openLoginActivity(ChartsActivity.this);
                            } else {
                                // Any other code shows the server's message without calling
                                // goneLoading, which only processData calls.
                                ToastUtils.showShort(bean.getMsg());
                            }

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network and HTTP errors show the error view and an IllegalStateException
                        // shows no data. Any other throwable also shows the error view.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {//网络或服务器异常
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds a fresh adapter on every successful load; each page's fragment receives its position
     * and the same data bean.
     */
    private void processData(final ChartsBean.DataBean dataBean) {

        List<String> titles = new ArrayList<>();
        titles.add("签到榜");
        titles.add("积分榜");

        viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), titles) {
            @Override
            protected Fragment geFragment(int position) {
                return ChartsFragment.newInstance(position, dataBean);
            }
        });

        goneLoading();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("排行榜");
        //左侧返回
        builder.setLeftOperate(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cps();
                finish();
            }
        });
        //右侧跳转到兑吧积分商城
        builder.setRightImgOperate(R.mipmap.charts_navigation_shopping,
                new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        // The mall start time is stored before launch so that onResume can measure
                        // the stay when this activity returns to the foreground.
                        enterDuibaMarket = System.currentTimeMillis();
                        // The login token is appended to the mall's auto-login address as a query
                        // parameter.
                        LaunchOperate.openWebViewActivity(
                                ChartsActivity.this,
                                "https://api.ielts-service.example/ielts/api/mobile/common/duiba/autologin?token="
                                        + ZhikeIeltsAPP.getToken());

                    }
                });
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_charts;
    }

    @Override
    public void refreshData() {
        getChartsData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Example: opening the mall at 10,000 ms and returning at 73,500 ms gives 63,500 / 1000 =
        // 63, logged as "63秒"; integer division drops the remainder.
        if (enterDuibaMarket > 0) {
            long times = (System.currentTimeMillis() - enterDuibaMarket) / 1000;
            CpsModel.cpsSimple("进入积分商城", "", "", times + "秒");
            enterDuibaMarket = 0;
        }
        // Reloads the rankings on every resume, including the first resume after onCreate and each
        // return from the mall.
        refreshData();
    }

    @Override
    public void onBackPressed() {
        cps();
        super.onBackPressed();
    }

    private void cps(){
        // Whole seconds since enterTime; for example, 4,999 ms on screen is logged as "4秒".
        long times = (System.currentTimeMillis() - enterTime) / 1000;
        CpsModel.cpsSimple("查看排行榜", "", "", times + "秒");
    }
}
