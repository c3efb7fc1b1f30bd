/*
 * Hosts two fragment pages in a ViewPager, replies at index 0 and notices at index 1, switched by
 * two radio buttons. The title and the checked button are kept in step with the page being shown.
 * onCreate reads the starting page from the pos extra, binds the views, builds the pager and wires
 * the buttons. The header builder saved in initTitleBar is used later by processFragment and the
 * page listener, so initTitleBar must have run before processFragment.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.fragment.NoticeFragment;
import com.sysavan.zhikeielts.fragment.RepliesFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息/通知 界面
 */
public class NoticeActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioButton noticeRb, messageRb;
    /**
     * Page index from the pos extra, defaulting to 0; 0 opens replies and 1 opens notices.
     */
    private int position = 0;
    /**
     * Saved in initTitleBar so the title can change per page later.
     */
    private BaseActivity.HeaderBuilder mHeaderBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();

        position = getIntent().getIntExtra("pos", 0);

        initViews();
        processFragment();
        setListener();
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_notice;
    }


    void initViews() {
        viewPager = (ViewPager) getViewById(R.id.viewpager);
        noticeRb = (RadioButton) getViewById(R.id.notice_rb);
        messageRb = (RadioButton) getViewById(R.id.message_rb);
    }


    void setListener() {
        noticeRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // noticeRb selects page 0, the replies fragment, which matches the checked state
                // set for position 0 below.
                viewPager.setCurrentItem(0);
            }
        });

        messageRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(1);
            }
        });
    }


    @Override
    protected void initTitleBar(BaseActivity.HeaderBuilder builder) {
        mHeaderBuilder = builder;
    }


    void processFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();

        RepliesFragment repliesFragment = new RepliesFragment();
        NoticeFragment noticeFragment = new NoticeFragment();

        // The order of adds fixes the page indices, replies 0 and notices 1, which the title and
        // button switches rely on.
        fragmentList.add(repliesFragment);
        fragmentList.add(noticeFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(fm, fragmentList);
        viewPager.setAdapter(adapter);

        // For a pos other than 0 or 1, neither the title nor the buttons are set here.
        if (position == 0) {
            mHeaderBuilder.setTitle("回帖");
            noticeRb.setChecked(true);
            messageRb.setChecked(false);
        } else if (position == 1) {
            mHeaderBuilder.setTitle("通知");
            noticeRb.setChecked(false);
            messageRb.setChecked(true);
        }

        viewPager.setCurrentItem(position);
        // Keeps the title and buttons in step when the user swipes; button clicks also arrive here
        // through setCurrentItem when the page changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mHeaderBuilder.setTitle("回帖");
                        noticeRb.setChecked(true);
                        messageRb.setChecked(false);
                        break;
                    case 1:
                        mHeaderBuilder.setTitle("通知");
                        messageRb.setChecked(true);
                        noticeRb.setChecked(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void refreshData() {

    }

    /***
     * 回贴、通知顶部RadioGroup显示的填充数据发配器
     *
     **/
    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are served by index, and the count is the list size, 2 here.
         */
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
