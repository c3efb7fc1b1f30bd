/*
 * A LinearLayout that slides a header (id sticky_header) and a content view (id sticky_content)
 * upward together by setting their translationY while the user drags vertically. initData must be
 * called after layout has measured both views: it records the header height and grows the content
 * by that height. onInterceptTouchEvent decides from the header's current translation whether to
 * take a vertical drag. onTouchEvent then applies each move delta through setHeaderHeight, which
 * keeps the translation between minus the header height and 0. setIsScrollScreen(false) stops
 * downward drags from being taken.
 */
package com.sysavan.zhikeielts.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavan.zhikeielts.utils.LogUtils;

import java.util.NoSuchElementException;

public class SecondTransLayout extends LinearLayout {
    /**
     * Last touch position seen by onTouchEvent; seeded at ACTION_DOWN so the first move delta
     * starts from the press point.
     */
    private int mLastX = 0;
    private int mLastY = 0;
    /**
     * Press position of the current gesture, used to measure the total drag before taking it.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private View mContent;
    //header view.
    private View mHeader;
    //original header height.
    private int mOriginalHeaderHeight;
    //mTransY of Header view
    private float mTransY = 0f;
    //sticky flag
    private boolean mIsSticky = true;
    /**
     * When false, downward drags are never intercepted, so the header cannot be pulled back down.
     */
    private boolean isScrollScreen = true;


    public SecondTransLayout(Context context) {
        super(context);
    }

    public SecondTransLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SecondTransLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && mHeader != null && mContent == null) {
        }
    }


    /**
     * Uses measured heights, so it must run after a layout pass; before that getMeasuredHeight
     * returns 0. getIdentifier returns 0 for an unknown name, which triggers the exception below.
     */
    public void initData() {
        //check view id.
        int headerId = getResources().getIdentifier("sticky_header", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("sticky_content", "id", getContext().getPackageName());
        if (headerId == 0 || contentId == 0) {
            throw new NoSuchElementException("Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
        }
        //get views
        mHeader = findViewById(headerId);
        mContent = findViewById(contentId);
        //Enlarge the content view by the header height
        mOriginalHeaderHeight = mHeader.getMeasuredHeight();
        LogUtils.e("mOriginalHeaderHeight is ------------>   " + mOriginalHeaderHeight);
        int mOriginalContentHeight = mContent.getMeasuredHeight();
        // The content grows by the header height so it still reaches the bottom once both views
        // are shifted up. For example, a 200 px header and 1000 px content give 1200 px, which
        // fills the same space at translation -200.
        mOriginalContentHeight = mOriginalContentHeight + mOriginalHeaderHeight;
        mContent.getLayoutParams().height = mOriginalContentHeight;
        mContent.requestLayout();
    }

    public void setIsScrollScreen(boolean isScrollScreen) {
        this.isScrollScreen = isScrollScreen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Reset on every intercepted event so a clamp from an earlier gesture does not block
        // movement in a new one.
        mIsSticky = true;
        LogUtils.e("mOriginalHeader is ------------>   " + mHeader);
        if (mHeader != null) {
            mTransY = mHeader.getTranslationY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastXIntercept = x;
                mLastYIntercept = y;
                mLastX = x;
                mLastY = y;
                result = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;
                // Mostly horizontal drags are left to the children.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    result = false;
                } else if (Math.abs(deltaY) > 8) {   //滑动阈值,数字越大 越不敏感
                    if (deltaY > 0) {    //向下滑动
                        if (!isScrollScreen) {
                            result = false;
                        } else {
                            // A downward drag is taken only while the header is partly hidden,
                            // meaning there is room to slide back toward 0.
                            if (mTransY < 0) {
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    } else {    //向上滑动
                        // An upward drag is taken until the header is fully off screen at minus
                        // its height.
                        if (mTransY <= (0 - mOriginalHeaderHeight)) {  //离屏
                            result = false;
                        } else {       //吸顶
                            result = true;
                        }
                    }

                } else {
                    result = false;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                mLastXIntercept = mLastYIntercept = 0;
                result = false;
                break;
            }
            default:
                break;
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the layout has taken a gesture, the framework stops calling onInterceptTouchEvent
        // for it. A clamp that clears mIsSticky therefore freezes movement for the rest of that
        // gesture.
        if (mIsSticky) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // The delta is measured per event from the previous y, not from the press
                    // point.
                    int deltaY = y - mLastY;
                    setHeaderHeight(deltaY / 1);
                    break;
                }
                default:
                    break;
            }
            mLastX = x;
            mLastY = y;
        }
        // Always consumes the event, so the gesture stays with this layout.
        return true;
    }

    /**
     * The argument is a vertical delta added to the current translation. Example with a 200 px
     * header: at -50, a delta of -30 gives -80 (kept). A delta of -180 gives -230, clamped to
     * -200. Any result of 0 or more becomes 0. Either clamp clears mIsSticky.
     */
    private void setHeaderHeight(int mHeaderHeight) {
        if (mHeader != null) {
            float transY = mHeader.getTranslationY();
            float mheight = transY + mHeaderHeight;
            if (mheight < -mOriginalHeaderHeight) {
                mheight = -mOriginalHeaderHeight;
                mIsSticky = false;

            }
            if (mheight >= 0) {
                mheight = 0;
                mIsSticky = false;
            }
            mHeader.setTranslationY(mheight);
            // The content moves by the same amount so it stays directly under the header.
            mContent.setTranslationY(mheight);
        }
    }


}
