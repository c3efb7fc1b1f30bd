/*
 * Shows four question-list pages in a ViewPager that stays in step with a four-button RadioGroup
 * tab bar. onCreate finds the views, attaches listeners and installs the adapter, then jumps to
 * the page chosen by the "subjectId" intent extra. Each page is a ReallyQuesFragment that receives
 * its index as the "position" argument. Tapping a tab moves the pager, and swiping the pager
 * checks the matching tab.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.adapter.TabFragmentPageAdapter;
import com.sysavan.zhikeielts.fragment.ReallyQuesFragment;

import java.util.ArrayList;
import java.util.List;

public class ReallyQuesListActivity extends BaseActivity {

    private RadioGroup menuTabRg;
    private RadioButton listenerRb;
    private RadioButton readRb;
    private RadioButton mouthRb;
    private RadioButton writeRb;
    private ViewPager viewPager;

    /**
     * Builds a page fragment that carries its zero-based index under the "position" argument key.
     * The adapter calls this for positions 0 to 3.
     */
    public ReallyQuesFragment newInstance(int position) {
        ReallyQuesFragment fragment = new ReallyQuesFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        // Without the extra, subjectId is 5, which opens page 0.
        int subjectId = getIntent().getIntExtra("subjectId", 5);
        initViews();
        setListener();
        // The adapter must be installed before loadData, because setCurrentItem on a pager with no
        // adapter has no pages to move to.
        processFragment();
        // The listeners are already attached, so moving the pager here also checks the matching
        // tab.
        loadData(subjectId);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_ieltslist;
    }

    void initViews() {
        menuTabRg = (RadioGroup) getViewById(R.id.menu_tab_rg);
        listenerRb = (RadioButton) getViewById(R.id.listener_rb);
        readRb = (RadioButton) getViewById(R.id.read_rb);
        mouthRb = (RadioButton) getViewById(R.id.mouth_rb);
        writeRb = (RadioButton) getViewById(R.id.write_rb);
        viewPager = (ViewPager) getViewById(R.id.viewPager);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Maps subject ids to pages: 5 to 0, 6 to 1, 7 to 3 and 8 to 2. Any other id leaves the pager
     * on its current page. For example, an id of 7 opens page 3, the write tab.
     */
    public void loadData(int subjetId) {
        switch (subjetId) {
            case 5:
                viewPager.setCurrentItem(0);
                break;
            case 6:
                viewPager.setCurrentItem(1);
                break;
            case 7:
                viewPager.setCurrentItem(3);
                break;
            case 8:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    void setListener() {
        menuTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.listener_rb:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.read_rb:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.mouth_rb:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.write_rb:
                        viewPager.setCurrentItem(3);
                        break;
                }
            }
        });
        // The two listeners feed each other. A swipe checks a tab, and that tab's check handler
        // sets the pager to the index it is already on, so the exchange stops there.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        listenerRb.setChecked(true);
                        break;
                    case 1:
                        readRb.setChecked(true);
                        break;
                    case 2:
                        mouthRb.setChecked(true);
                        break;
                    case 3:
                        writeRb.setChecked(true);
                        break;
                }
            }
        });
    }

    private void processFragment() {
        // The four titles match the four tabs, positions 0 to 3.
        List<String> titles = new ArrayList<>();
        titles.add("1");
        titles.add("2");
        titles.add("3");
        titles.add("4");
        viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), titles) {

            @Override
            protected Fragment geFragment(int position) {
                // Each request builds a new fragment for the position rather than reusing one.
                return ReallyQuesListActivity.this.newInstance(position);
            }
        });
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        builder.setTitle("剑桥真题");
    }

    @Override
    public void refreshData() {

    }
}
