/*
 * Shows a swipeable intro of three SplashFragment pages with a skip button that closes the screen,
 * and sends a user who is already logged in straight to the main activity. onCreate hides the
 * toolbar and loading view, looks up the views, wires the button and the adapter, then runs the
 * login check and screen setup. initView must run before setListener and initPager, because both
 * use the fields it fills and would otherwise hit null views.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.fragment.SplashFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ScreenUtil;

@SuppressWarnings("unused")
public class SplashActivity extends BaseActivity {

    private Button skipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //SplashActivity 自己不需要头部view显示加载中，对于的Nodata页面，直接在此处关闭，不让其显示
        mToolbar.setVisibility(View.GONE);
        goneLoading();

        initView();

        setListener();

        initPager();


        init();

        //初始化签到
        ZhikeIeltsAPP.getMyQianDao();
    }


    void initView() {
        skipBtn = (Button) getViewById(R.id.skip_btn);
        pager = (ViewPager) getViewById(R.id.pager);
    }

    /**
     * finish only schedules the close, so ScreenUtil.init below still runs for a logged-in user,
     * and the pager built earlier in onCreate is already attached by then.
     */
    void init() {
        if (ZhikeIeltsAPP.isLogin()) {
            LaunchOperate.openMainActivity(this);
            finish();
        }

        ScreenUtil.init(this);

    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        //CODE: Do Nothing
    }


    private ViewPager pager;

    private void initPager() {
        pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
    }

    @Override
    public void refreshData() {

    }


    /**
     * Serves pages 0, 1 and 2, each a new SplashFragment for its position; the manager only calls
     * getItem for a page it does not already hold.
     */
    protected class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return geFragment(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的 Fragment
        }
    }


    private Fragment geFragment(int position) {
        return SplashFragment.newInstance(position);
    }

    /**
     * Skip only closes this screen; it does not launch any other activity.
     */
    private void setListener() {
        skipBtn.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_splash;
    }
}
