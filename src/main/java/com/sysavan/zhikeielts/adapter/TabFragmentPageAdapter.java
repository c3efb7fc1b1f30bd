/*
 * Makes one page per title, so the page count is titles.size(), and fetches each page's fragment
 * from the subclass through geFragment.
 */
package com.sysavan.zhikeielts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 每个标题一页，页面由子类的geFragment创建。
 * 基于FragmentStatePagerAdapter：给ViewPager换一个新的适配器时，旧的页面会被移除，
 * 新适配器的页面重新通过geFragment创建(例如排行榜每次加载后用新数据建页面)。
 */
public abstract class TabFragmentPageAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    /**
     * Titles are kept as given; changing the list afterwards changes the page count the pager
     * sees.
     */
    public TabFragmentPageAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    protected abstract Fragment geFragment(int position);

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter destroys fragments that leave the off-screen range, saving
        // their state, and calls this again when they come back.
        return geFragment(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
