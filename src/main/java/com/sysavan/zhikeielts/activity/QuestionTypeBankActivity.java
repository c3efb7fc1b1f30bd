/*
 * Hosts a four-tab pager with one QuestionTypeBankFragment per tab and opens on the tab index
 * passed in the "position" extra. onCreate looks up the views, reads that index, then sets the
 * pager's adapter, binds the tab strip and selects the page. That order matters because the strip
 * and the page selection both need the adapter to be in place.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNoLoadingActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.TabFragmentPageAdapter;
import com.sysavan.zhikeielts.fragment.QuestionTypeBankFragment;
import com.sysavan.zhikeielts.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述   题型选择页面
 */

public class QuestionTypeBankActivity extends BaseNoLoadingActivity {
    //初始显示的页面位置
    private int position;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager vpQuestionTypeBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getIntentData();
        processFragment();
    }

    private void initViews() {
        tabStrip = getViewById(R.id.tabs_question_type);
        vpQuestionTypeBank = getViewById(R.id.pager_question_type_bank);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Defaults to 0, the first tab, when the extra is absent.
        position = intent.getIntExtra("position",0);
    }

    private void processFragment() {
        // The titles (listening, reading, speaking, writing) set the tab count and must line up
        // with the switch cases below.
        final List<String> titles = new ArrayList<>();
        titles.add("听力");
        titles.add("阅读");
        titles.add("口语");
        titles.add("写作");
        vpQuestionTypeBank.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(),titles){
            @Override
            protected Fragment geFragment(int position) {
                Fragment fragment = null;
                // Each tab passes its own code string to the fragment, in the order 5, 6, 8, 7, so
                // speaking gets "8" and writing "7"; a position outside 0 to 3 returns null.
                switch (position){
                    case 0:
                        fragment = QuestionTypeBankFragment.newInstance("5");
                        break;
                    case 1:
                        fragment = QuestionTypeBankFragment.newInstance("6");
                        break;
                    case 2:
                        fragment = QuestionTypeBankFragment.newInstance("8");
                        break;
                    case 3:
                        fragment = QuestionTypeBankFragment.newInstance("7");
                        break;
                }
                return fragment;
            }
        });
        tabStrip.setViewPager(vpQuestionTypeBank);
        // Must follow setAdapter, because a pager without an adapter cannot select a page.
        vpQuestionTypeBank.setCurrentItem(position);
    }

    //页面布局
    @Override
    protected int getContentResId() {
        return R.layout.activity_question_type_bank;
    }

    //初始化titlebar
    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder.setTitle("题型选择");
    }
}
