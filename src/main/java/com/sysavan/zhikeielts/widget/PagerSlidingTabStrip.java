/*
 * A horizontally scrolling tab row bound to a ViewPager. setViewPager registers one page listener
 * and builds one TextView tab per adapter page inside a single LinearLayout. Scroll events update
 * the current position and offset, which scroll the strip and place the indicator drawn in onDraw;
 * page selection recolours the tabs. Tabs are built only inside setViewPager, so the pager needs
 * its adapter first, and later changes to the adapter's pages are not picked up.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签(文字取适配器的getPageTitle)，当前页的标签高亮，
 * 下面有一条跟随滑动的指示线；点击标签切换页面。标签放不下时可以横向滚动，放得下时平分宽度。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#00B5E9");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private Paint mIndicatorPaint;
    private int mIndicatorHeight;
    /**
     * Horizontal padding on each side of a tab's text: 12dp converted to pixels.
     */
    private int mTabPadding;

    /**
     * 当前页以及向下一页滑动的比例，用于画指示线
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    /**
     * mCurrentPosition follows scrolling and places the indicator, while mSelectedPosition changes
     * only on page selection and sets the text colours.
     */
    private int mSelectedPosition = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // which lets the tab weights share the space.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; this lets the indicator be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density);
        mTabPadding = (int) (12 * density);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * 绑定ViewPager(需已设置适配器)，按它的页面生成标签
     */
    public void setViewPager(ViewPager pager) {
        // 重新绑定时先移除之前加在旧ViewPager上的监听
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        // The pager must be non-null; the tabs show its adapter as it is at this moment.
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // positionOffset goes from 0 to 1 toward page position + 1; halfway from page 1 to
            // page 2 gives position 1 and offset 0.5.
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the strip snaps to the current tab with no offset.
                scrollToTab(mPager.getCurrentItem(), 0);
            }
        }
    };

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // With no adapter there are no tabs, and onDraw then draws no indicator.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty string, so the tab still takes its share of the width.
            addTab(i, title == null ? "" : title);
        }
        // Positions are reset to the pager's current item, so the highlight and indicator start on
        // the right tab.
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so clicking tab i selects page i.
                mPager.setCurrentItem(position);
            }
        });
        // 宽度为0、权重为1：标签放得下时平分整行，放不下时按文字宽度排开并可滚动
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mSelectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    /**
     * 让当前标签尽量处于可见区域的左侧附近
     */
    private void scrollToTab(int position, float offset) {
        // There may be fewer tabs than the pager has pages, so positions out of range are ignored.
        if (position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        // The target is the tab's left edge plus the scrolled fraction of its width; a tab at 200
        // px, 120 px wide, with offset 0.5 gives 260.
        int newScrollX = tab.getLeft() + (int) (tab.getWidth() * offset);
        if (position > 0 || offset > 0) {
            // Except at the very start, the tab sits a quarter of the strip's width from the left:
            // in a 400 px strip, 260 becomes 160. HorizontalScrollView clamps the value to its
            // scroll range.
            newScrollX -= getWidth() / 4;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs, or a position beyond the current tabs, no indicator is drawn.
        if (mTabsContainer.getChildCount() == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // 滑动中：指示线在当前标签和下一个标签之间按比例过渡
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear interpolation between the edges of the two tabs; offset 0.25 from a tab
            // spanning 0-100 to one spanning 100-250 gives 25 to 137.5.
            left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        int height = getHeight();
        // Drawn along the strip's bottom edge in content coordinates, so the indicator scrolls
        // together with the tabs.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }
}
