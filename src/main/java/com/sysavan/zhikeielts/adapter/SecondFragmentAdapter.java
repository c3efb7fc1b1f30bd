/*
 * Pages through a fixed list of fragments that the caller builds; page i is fragments.get(i), and
 * its tab label is titles.get(i).
 */
package com.sysavan.zhikeielts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面由调用方创建好传入，第i页的标题是titles的第i项(供PagerSlidingTabStrip显示)。
 */
public class SecondFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Both lists are kept as given. The page count comes from fragments, so titles must have at
     * least as many entries, or getPageTitle throws for the pages that have no title.
     */
    public SecondFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position that has no fragment in the
        // FragmentManager yet, so each list entry is added once and then reused.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
