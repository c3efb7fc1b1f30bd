/*
 * Shows a paged carousel: a ViewPager fills the frame and a row of indicator dots sits
 * bottom-centred over it. setPages installs an adapter that asks a ViewHolderCreator for a fresh
 * Holder per page. setPageIndicator builds one dot per page, and either call may come first,
 * because whichever runs second with both present rebuilds the dots from mPageCount. startTurning
 * posts mTurningTask on this view's own queue, and the task reposts itself each interval while
 * isTurning holds. Touch handling and window attach or detach stop and restart that same posted
 * task.
 */
package com.sysavan.zhikeielts.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：setPages给出页面和数据，setPageIndicator在底部居中显示翻页指示点，
 * startTurning按间隔自动翻到下一页(最后一页之后回到第一页)；手指按住时暂停自动翻页。
 */
public class BannerView extends FrameLayout {

    /**
     * 一页banner：创建页面View，并把数据绑定上去
     */
    public interface Holder<T> {
        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Dots are kept in page order, so index i here is page i in updateIndicators.
     */
    private List<ImageView> mIndicators = new ArrayList<ImageView>();
    private int[] mIndicatorRes;
    /**
     * Taken once from data.size() in setPages; the dot count and the wrap-around in mTurningTask
     * both use this value.
     */
    private int mPageCount = 0;

    private long mTurningInterval;
    /**
     * True from startTurning until stopTurning; the task checks it before it moves the pager or
     * reposts itself.
     */
    private boolean isTurning = false;
    /**
     * 按下时暂停了自动翻页，抬起后要恢复
     */
    private boolean isPausedByTouch = false;

    private Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages the task neither moves nor reposts, so the chain ends here
            // even though isTurning stays true.
            if (isTurning && mPageCount > 1) {
                // Wraps to the first page after the last: with 3 pages and page 2 showing, (2 + 1)
                // % 3 = 0.
                int next = (mViewPager.getCurrentItem() + 1) % mPageCount;
                // 回到第一页时直接跳过去，不倒着滑过所有页面
                mViewPager.setCurrentItem(next, next != 0);
                postDelayed(mTurningTask, mTurningInterval);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 8dp to pixels; at density 2.0 this gives 16px above the bottom edge.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        addView(mIndicatorLayout, indicatorParams);
        // Swipes and automatic turns both arrive here, which keeps the highlighted dot in step
        // with the page shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    /**
     * 每条数据一页，页面由creator创建的Holder生成
     */
    public <T> BannerView setPages(final ViewHolderCreator<? extends Holder<T>> creator, final List<T> data) {
        mPageCount = data.size();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new Holder is made each time a page is built, so each holder serves exactly
                // one page view; ImageHolderView depends on this because it keeps its ImageView in
                // a field.
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(container.getContext());
                holder.updateUI(container.getContext(), position, data.get(position));
                container.addView(view);
                // Returning the view itself as the page key is what makes the identity check in
                // isViewFromObject work and lets destroyItem cast it back to a View.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (mIndicatorRes != null) {
            buildIndicators();
        }
        return this;
    }

    /**
     * res[0]为未选中、res[1]为选中时的指示点图片
     */
    public BannerView setPageIndicator(int[] res) {
        mIndicatorRes = res;
        buildIndicators();
        return this;
    }

    /**
     * Rebuilds from scratch, so calling it again replaces the dots rather than adding more; 3dp of
     * padding on each side leaves 6dp between neighbours.
     */
    private void buildIndicators() {
        mIndicatorLayout.removeAllViews();
        mIndicators.clear();
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPageCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            mIndicatorLayout.addView(dot);
            mIndicators.add(dot);
        }
        // Marks the current page right away instead of waiting for the next page change.
        updateIndicators(mViewPager.getCurrentItem());
    }

    private void updateIndicators(int position) {
        // Until setPageIndicator supplies images, page changes update nothing.
        if (mIndicatorRes == null) {
            return;
        }
        for (int i = 0; i < mIndicators.size(); i++) {
            // res needs at least two entries: index 1 for the selected dot, index 0 for every
            // other dot.
            mIndicators.get(i).setImageResource(i == position ? mIndicatorRes[1] : mIndicatorRes[0]);
        }
    }

    /**
     * 每隔interval毫秒翻到下一页
     */
    public BannerView startTurning(long interval) {
        // Removing any pending task first means a second startTurning call replaces the running
        // chain instead of adding a parallel one.
        stopTurning();
        mTurningInterval = interval;
        isTurning = true;
        // The first turn waits a full interval.
        postDelayed(mTurningTask, interval);
        return this;
    }

    private void stopTurning() {
        isTurning = false;
        removeCallbacks(mTurningTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A press only pauses a banner that is turning, so the flag makes lift-up resume only what
        // the touch paused; a banner that was never started stays still.
        if (action == MotionEvent.ACTION_DOWN && isTurning) {
            isPausedByTouch = true;
            stopTurning();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isPausedByTouch) {
            isPausedByTouch = false;
            // Resumes with the last interval, so the next turn comes a full interval after the
            // finger lifts.
            startTurning(mTurningInterval);
        }
        // Events still reach the pager, so the user can swipe while turning is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isTurning is left set and only the posted task is removed, so onAttachedToWindow can
        // resume turning.
        removeCallbacks(mTurningTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isTurning) {
            // Removing before posting stops a reattach from queuing a second copy of the task.
            removeCallbacks(mTurningTask);
            postDelayed(mTurningTask, mTurningInterval);
        }
    }
}
