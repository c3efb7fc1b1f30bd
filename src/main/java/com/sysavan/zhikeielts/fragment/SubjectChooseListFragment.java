/*
 * Hosts four subject-tag pages in a ViewPager and keeps a RadioGroup of four tabs in step with it
 * both ways. newInstance here builds a SubjectChooseFragment, not this class, with a "position"
 * argument, and the pager adapter calls it for each page, so page i shows the tags for position i.
 * The tab order of listening, reading, speaking and writing matches pages 0 to 3. It also matches
 * the position-to-subject mapping in SubjectChooseFragment.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.TabFragmentPageAdapter;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SubjectChooseListFragment extends BaseFragment {

    private RadioGroup menuTabRg;
    private RadioButton listenerRb;
    private RadioButton readRb;
    private RadioButton mouthRb;
    private RadioButton writeRb;
    private ViewPager viewPager;

    /**
     * Returns a SubjectChooseFragment whose initViews reads the "position" argument set here.
     */
    public static SubjectChooseFragment newInstance(int position) {
        SubjectChooseFragment fragment = new SubjectChooseFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        goneLoading();
        initViews();
        setListener();

        processFragment();
    }

    void initViews() {
        menuTabRg = (RadioGroup) getViewById(R.id.menu_tab_rg);
        listenerRb = getViewById(R.id.listener_rb);
        readRb = getViewById(R.id.read_rb);
        mouthRb = getViewById(R.id.mouth_rb);
        writeRb = getViewById(R.id.write_rb);
        viewPager = getViewById(R.id.viewPager);
        // A limit of 4 covers the other three pages, so no page is torn down while swiping between
        // them.
        viewPager.setOffscreenPageLimit(4);
    }

    void setListener() {
        // Tab-to-page direction: each tab id moves the pager to its page.
        menuTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.listener_rb:
                        // 听力
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.read_rb:
                        //阅读
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.mouth_rb:
                        //口语
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.write_rb:
                        //写作
                        viewPager.setCurrentItem(3);
                        break;
                }
            }
        });

        // Page-to-tab direction. The resulting tab change calls setCurrentItem for the page
        // already shown.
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

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_ieltslist;
    }

    private void processFragment() {
        // Four titles, one per page, are handed to TabFragmentPageAdapter together with the page
        // factory below.
        List<String> titles = new ArrayList<>();
        titles.add("1");
        titles.add("2");
        titles.add("3");
        titles.add("4");
        viewPager.setAdapter(new TabFragmentPageAdapter(getFragmentManager(), titles) {
            @Override
            protected Fragment geFragment(int position) {
                // The page position becomes the "position" argument that SubjectChooseFragment
                // maps to a subject.
                return SubjectChooseListFragment.newInstance(position);
            }
        });
    }
}
