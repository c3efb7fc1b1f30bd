/*
 * Pages through a page count fixed at construction, leaving the subclass to build the fragment for
 * each position on demand.
 */
package com.sysavan.zhikeielts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定页数的Fragment适配器，每一页由子类的getFragment创建。
 */
public abstract class SimpleBaseFragmentAdapter extends FragmentPagerAdapter {

    private int count;

    /**
     * getFragment is asked only for positions 0 to count - 1; with a count of 0 the pager shows no
     * pages.
     */
    public SimpleBaseFragmentAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    protected abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position yet.
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
