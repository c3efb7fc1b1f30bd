/*
 * Collapses a header by sliding it and the content view upward with translationY as the user
 * drags, up to the header's measured height minus 47dp. It also reports a title alpha for the
 * current offset to an optional listener. The two child views are found by the resource names
 * header_layout and content_layout when the window first gains focus, by which time their sizes
 * have been measured. onInterceptTouchEvent decides whether a vertical drag belongs to this view
 * or to its children. onTouch moves the header by each step, and on release a Handler replays
 * decaying steps to imitate a fling. All movement goes through setHeaderHeight, which clamps the
 * offset and tracks whether the header is fully hidden.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavan.zhikeielts.utils.ScreenUtil;

import java.util.NoSuchElementException;

/**
 * 介绍：详情覆盖视图
 */
public class VerticalScrollView extends LinearLayout implements View.OnTouchListener{
    private View mHeaderLayout;
    private View mContentLayout;
    private ScrollUpdateTitleListener updateTitleListener;
    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setLongClickable(true);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        setLongClickable(true);
    }

    private int mLastX;
    private final int FLING_MIN_VELOCITY = 200;
    private int mOriginalHeaderHeight;
    private boolean headerHiddenCompletely = false;
    private boolean firstCompletelyVisible = true;

    /*
     * 当布局完成加载后，进行一些数据的计算操作
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Runs only until both views are found, so later focus changes neither re-measure nor
            // grow the content again.
            if (mHeaderLayout == null || mContentLayout == null) {
                initData();
            }
        }
    }

    public void initData(){
        // Ids are resolved by name at run time. getIdentifier returns 0 when no such id resource
        // exists, which triggers the exception below.
        int headerLayoutId = this.getResources().getIdentifier("header_layout", "id", getContext().getPackageName());
        int continueLayoutId = this.getResources().getIdentifier("content_layout", "id", getContext().getPackageName());
        if (headerLayoutId == 0 || continueLayoutId == 0)
            throw new NoSuchElementException("Did your view with id \"header_layout\" or \"content_layout\" exists?");

        mHeaderLayout = this.findViewById(headerLayoutId);
        mContentLayout = this.findViewById(continueLayoutId);

        // This is the collapsible distance. For example, a 300px header at density 3 (47dp =
        // 141px) can move up 159px and leaves 141px visible.
        mOriginalHeaderHeight = mHeaderLayout.getMeasuredHeight() - ScreenUtil.dp2px(47);

        int mOriginalContentHeight = mContentLayout.getMeasuredHeight();

        // The content grows by the collapsible distance, so after sliding up that far its bottom
        // still reaches the original bottom edge.
        mOriginalContentHeight = mOriginalHeaderHeight+mOriginalContentHeight;

        mContentLayout.getLayoutParams().height = mOriginalContentHeight;
        mContentLayout.requestLayout();
    }


    /**
     * Counts the handler steps of the current fling. Each step slows the next one by 50 more, and
     * the counter returns to 0 when the fling ends.
     */
    private int handlerIndex = 0;
    // 抬起手指后按递减速度继续平移头部，模拟惯性滑动
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // msg.what carries the signed speed: positive reveals the header, negative hides it.
            // Each step moves speed/40 pixels and reschedules after 15ms, until the speed drops
            // below FLING_MIN_VELOCITY or the header reaches its limit. Starting from 1600, the
            // steps move 40, 38, 36, 32, 27, 21, 13 and 5 pixels, 212px in total. The next speed
            // would be 200-400, which is below the minimum, so the fling stops there.
            int dY = msg.what;
            if(dY > 0) {
                if(!(mHeaderLayout.getTranslationY() >= 0)) {
                    dY = dY - 50 * handlerIndex++;
                    if(dY >= FLING_MIN_VELOCITY) {
                        setHeaderHeight(dY / 40);
                        handler.sendEmptyMessageDelayed(dY , 15);
                    } else {
                        handlerIndex = 0;
                    }
                } else {
                    handlerIndex = 0;
                }
            } else {
                // This mirrors the branch above for hiding: the negative speed rises toward zero
                // and the fling stops at the fully hidden offset.
                if(!(mHeaderLayout.getTranslationY() <= -mOriginalHeaderHeight)) {
                    dY = dY + 50 * handlerIndex++;
                    if(Math.abs(dY) >= FLING_MIN_VELOCITY) {
                        setHeaderHeight(dY / 40);
                        handler.sendEmptyMessageDelayed(dY, 15);
                    } else {
                        handlerIndex = 0;
                    }
                } else {
                    handlerIndex = 0;
                }
            }
        }
    };

    private int mLastY = 0;
    int deltaY=0;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // 0 marks "no last position", so a MOVE that arrives without a preceding DOWN
                // skips the delta step.
                mLastY = 0;
                // The fling direction follows only the last MOVE delta, and a zero delta starts an
                // upward (hiding) fling. Both directions start at 1600.
                if(deltaY > 0) {
                    handler.sendEmptyMessage(8 * FLING_MIN_VELOCITY);
                } else {
                    handler.sendEmptyMessage( - 8 * FLING_MIN_VELOCITY);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mLastY != 0) {
                    deltaY = y - mLastY;
                    setHeaderHeight(deltaY);
                } break;
        }
        // Runs after DOWN and MOVE, so each MOVE measures from the previous event rather than from
        // the press point.
        mLastY = y;
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    //downX，downY是手指刚按下时的坐标
    //moveX，moveY是手指在移动过程中的坐标
   float downX = 0;
    float downY = 0;
    float moveX;
    float moveY;
    float scrollY;
    boolean verticalScroll=false;
    private float mLastXIntercept = 0;
    private float mLastYIntercept = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                 downX = ev.getX();
                 downY = ev.getY();
                // These are not updated on MOVE, so the deltas below are measured from the press
                // point.
                mLastXIntercept =  downX;
                mLastYIntercept =  downY;
                verticalScroll = false;
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:

                moveX = ev.getX();
                moveY = ev.getY();
                final float deltaX = moveX - mLastXIntercept;
                // This local deltaY shadows the field written by onTouch, which stays unchanged
                // here.
                float deltaY = moveY - mLastYIntercept;
                scrollY = deltaY;
                //跳过系统滑动距离的判断，滑动的时候判断是x轴和y轴哪个滑动的距离大，偏向于竖直方向验证为LinearLayout的手势下滑事件
                if (Math.abs(deltaX) > Math.abs(deltaY)|| Math.abs(deltaY) <= 8) {
                    return false;
                } else if(Math.abs(moveY - downY) > Math.abs(moveX - downX)){
                    verticalScroll = true;
                }else {
                    verticalScroll = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastXIntercept= 0;
                mLastYIntercept = 0;
                break;
        }

        // This block also runs on UP, where the values from the last MOVE are reused.
        if(verticalScroll){
            float currentTransY = mHeaderLayout.getTranslationY();
            //若全部隐藏了，就必须下拉才能获取事件
            if(headerHiddenCompletely){
                // With the header hidden, upward drags stay with the children. A downward drag is
                // taken only when firstCompletelyVisible is true and either the header is more
                // than 10px off its hidden limit or the drag exceeds 360px.
                if (moveY < downY){
                    intercept= false;
                }else if(currentTransY <=- mOriginalHeaderHeight+10&&Math.abs(scrollY) <= 360||firstCompletelyVisible==false){
                    intercept= false;
                }else{
                    intercept= true;
                }
            }else {//全显示的情况，下拉不获取事件(到顶了)，否则都获取事件
                // When the header is fully or partly shown, only a downward drag with the header
                // already at 0 is left to the children. Every other vertical drag is taken to move
                // the header.
                if (moveY > downY&&currentTransY ==0) {
                    intercept= false;
                }else{
                    intercept= true;
                }
            }
        }

        return intercept;
    }
    /**
     * This value is read only while the header is fully hidden; false there leaves every downward
     * drag to the children.
     */
    public void setFirstCompletelyVisible(boolean firstCompletelyVisible) {
        this.firstCompletelyVisible = firstCompletelyVisible;
    }

    /**
     * 设置mHeaderLayout通过Y变化
     */
    private void setHeaderHeight(int height) {
        if (mHeaderLayout != null) {
            float currentTransY = mHeaderLayout.getTranslationY();
            float mheight = currentTransY + height;
            // The offset is kept within [-mOriginalHeaderHeight, 0]. The hidden flag is true only
            // when the lower bound is hit, and onInterceptTouchEvent reads it.
            if (mheight <= -mOriginalHeaderHeight) {
                mheight = -mOriginalHeaderHeight;
                headerHiddenCompletely = true;
            }else {
                headerHiddenCompletely = false;
            }
            if (mheight >= 0) {
                mheight = 0;
            }
            if (updateTitleListener != null) {
                // Alpha is the offset divided by 250, then forced to 1 below -220 and to 0 above
                // -30. For example, -125 gives 0.5, and -240 sends 0.96 followed by 1, so a
                // listener can get two calls per step.
                updateTitleListener.updateTitleAlpah(Math.abs(mheight*1f)/250);
                if (mheight < -220) {
                    updateTitleListener.updateTitleAlpah(1);
                }else if (mheight > -30) {
                    updateTitleListener.updateTitleAlpah(0);
                }
            }
            // Both views move by the same offset, so the content stays attached beneath the
            // header.
            mHeaderLayout.setTranslationY(mheight);
            mContentLayout.setTranslationY(mheight);
        }
    }


    /**
     * Sets scroll update title listener.
     *
     * @param listener the listener
     */
    public void setScrollUpdateTitleListener(ScrollUpdateTitleListener listener) {
        this.updateTitleListener = listener;
    }

    /**
     * The interface Scroll update title listener.
     */
    public interface ScrollUpdateTitleListener {

        /**
         * Update title alpah.
         *
         * @param value the value
         */
        void updateTitleAlpah(float value);
    }
}
