/*
 * Main screen that holds three tab fragments in a ViewPager kept in step with a RadioGroup. It
 * also shows the sign-in popup and handles exit on a double back press. The popup opens either
 * when the window gains focus, if the user is logged in and BROADCAST_SIGN_CONTROL is true, or
 * when a "sign" broadcast with data "1" arrives from LoginActivity. Both paths need
 * ZhikeIeltsAPP.signined to be "0" and then set it to "1", so the popup appears only once while
 * the flag stays "1". The receiver is registered in onCreate and removed in onDestroy.
 */
package com.sysavan.zhikeielts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.adapter.TabFragmentPageAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.fragment.CommunityHomeFragment;
import com.sysavan.zhikeielts.fragment.HomeFragment;
import com.sysavan.zhikeielts.fragment.MyFragment;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.widget.QianDaoPopupWindow;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    private RadioButton rbHome, rbCommunityHome, rbMyInfo;
    private RadioGroup mTabRg;
    private ViewPager vpMain;
    /**
     * Set in onCreate and used on exit to report how many seconds the app was open.
     */
    public static long OPEN_TIME = 0;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The popup's own dismiss broadcast carries data "2", so it fails this check and does
            // not reopen the popup.
            if (intent.getAction().equals("sign")&&intent.getStringExtra("data").equals("1")) {
                if ("0".equals(ZhikeIeltsAPP.signined)){
                    QianDaoPopupWindow qianDaoPopupWindow = new QianDaoPopupWindow(MainActivity.this,
                            ZhikeIeltsAPP.uninterruptedDays, ZhikeIeltsAPP.currentInterruptedFlag);
                    qianDaoPopupWindow.showAtLocation((View) MainActivity.this.findViewById(R.id.right_tv),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    qianDaoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            sendBroadcast(new Intent().setAction("sign").putExtra("data","2"));
                        }
                    });
                    // Once this is "1", neither the receiver nor onWindowFocusChanged shows the
                    // popup again.
                    ZhikeIeltsAPP.signined = "1";
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setVisibility(View.GONE);

        OPEN_TIME = System.currentTimeMillis();

        // Turns on the focus-triggered popup. LoginActivity sets this to false before it sends the
        // "sign" broadcast, so after a login the broadcast path is the one that shows the popup.
        BROADCAST_SIGN_CONTROL = true;

        // 首次启动显示引导页，引导页最后一页写入 "splash"
        if (!PreferenceUtils.getPrefBoolean(this, "splash", false)) {
            LaunchOperate.openSplashActivity(this);
        }

        initViews();
        initViewPager();
        goneLoading();
        setListener();
        registerBoradcastReceiver();
    }

    private void initViews() {
        vpMain = getViewById(R.id.viewpager_main);
        // With three pages and a limit of 3, every page is kept alive once it has been created.
        vpMain.setOffscreenPageLimit(3);
        mTabRg = getViewById(R.id.tab_rg_menu);
        rbHome = getViewById(R.id.tab_rb_1);
        rbCommunityHome = getViewById(R.id.tab_rb_2);
        rbMyInfo = getViewById(R.id.tab_rb_3);
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_main;
    }

    private void initViewPager() {
        // Three empty titles, one for each position that geFragment handles.
        List<String> title = new ArrayList<>();
        title.add("");
        title.add("");
        title.add("");
        TabFragmentPageAdapter pageAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), title) {
            @Override
            protected Fragment geFragment(int position) {
                // A position outside 0 to 2 returns null.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = HomeFragment.newInstance();
                        break;
                    case 1:
                        fragment = CommunityHomeFragment.newInstance();
                        break;
                    case 2:
                        fragment = MyFragment.newInstance();
                        break;
                }
                return fragment;
            }
        };
        vpMain.setAdapter(pageAdapter);
    }

    private void setListener() {
        // The two listeners feed each other: a swipe checks the matching radio button, and a
        // checked button selects its page.
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rbHome.setChecked(true);
                        break;
                    case 1:
                        rbCommunityHome.setChecked(true);
                        break;
                    case 2:
                        rbMyInfo.setChecked(true);
                        break;
                }
            }
        });
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.tab_rb_1:
                        vpMain.setCurrentItem(0);
                        break;
                    case R.id.tab_rb_2:
                        vpMain.setCurrentItem(1);
                        break;
                    case R.id.tab_rb_3:
                        vpMain.setCurrentItem(2);
                        break;
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        exitBy2Click();       //调用双击退出函数
    }

    /**
     * Static, so the flag is shared by every instance. The first press sets it, and a Timer clears
     * it after 2000 ms on the timer's own thread.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        final Timer tExit;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    // The timer cancels itself after clearing the flag, so each first press uses
                    // its own single-shot timer.
                    tExit.cancel();
                }
            }, 2000); // 2秒后重置退出标记

        } else {
            finish();
            // The elapsed time is divided with integers, so 125,900 ms since OPEN_TIME is reported
            // as "125".
            CpsModel.cpsSimple("关闭app","","",""+(System.currentTimeMillis()-OPEN_TIME)/1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so that its share or login flows receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshData() {

    }

    /**
     * A Boolean object set to true in onCreate before any focus event, and set to false by
     * LoginActivity just before it sends its broadcast.
     */
    public static Boolean BROADCAST_SIGN_CONTROL ;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example after another screen closes. The
        // signined check keeps the popup to a single showing.
        if(hasFocus) {
            if (ZhikeIeltsAPP.isLogin() && BROADCAST_SIGN_CONTROL) {
                if ("0".equals(ZhikeIeltsAPP.signined)) {
                    QianDaoPopupWindow qianDaoPopupWindow = new QianDaoPopupWindow(this,
                            ZhikeIeltsAPP.uninterruptedDays, ZhikeIeltsAPP.currentInterruptedFlag);
                    qianDaoPopupWindow.showAtLocation((View) findViewById(R.id.right_tv),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    qianDaoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            sendBroadcast(new Intent().setAction("sign").putExtra("data","2"));
                        }
                    });
                    ZhikeIeltsAPP.signined = "1";
                }
            }
        }
    }

    public void registerBoradcastReceiver(){
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("sign");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
