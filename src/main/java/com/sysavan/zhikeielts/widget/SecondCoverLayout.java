/*
 * FrameLayout holding three children that it finds by resource-id name: down_layout, up_layout and
 * up_title_layout. Once the window first gains focus, initData resizes up_layout to three fifths
 * of down_layout's measured height. It also records maxScrollDis, the distance left above the
 * title bar. onInterceptTouchEvent never intercepts and only logs the title's window position,
 * while onTouchEvent consumes every event that reaches it. smoothSetHeaderHeight queues timed
 * messages on mHandler, which forwards each value to setHeaderHeight.
 */
package com.sysavan.zhikeielts.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhikeielts.utils.LogUtils;

import java.util.NoSuchElementException;

public class SecondCoverLayout extends FrameLayout {

    public static final int STATUS_COLLAPSED = 2;
    public static final int STATUS_EXPANDED = 1;

    private int mStatus = STATUS_EXPANDED;

    private int mLastX = 0;
    private int mLastY = 0;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private int mTouchSlop;
    private int mOriginDownLayoutHeight;
    private int mOriginUpLayoutHeight;
    private int mOriginUpTitleHeight;
    private View mDownLayout;
    private View mUpLayout;
    private View mUpTitleLayout;
    private float mTransY = 0;
    private boolean mIsSticky = true;
    private boolean mIsUpdateContentHeight = true;
    private boolean mInitDataSucceed = false;
    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
    private int maxScrollDis;
    /**
     * Each message carries a height value in what rather than a message type.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int transHeight = msg.what;
            setHeaderHeight(transHeight);
        }
    };

    public SecondCoverLayout(Context context) {
        super(context);
    }

    public SecondCoverLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SecondCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Waiting for focus means the children have normally been measured, so getMeasuredHeight
        // returns real sizes. The null check stops later focus changes from repeating the lookup
        // and resize.
        if (hasWindowFocus && (mDownLayout == null || mUpLayout == null)) {
            initData();
        }

    }

    public void initData() {
        int downViewId = getResources().getIdentifier("down_layout", "id",
                getContext().getPackageName());
        int upViewId = getResources().getIdentifier("up_layout", "id",
                getContext().getPackageName());
        int upTitleLayoutId = getResources().getIdentifier("up_title_layout",
                "id", getContext().getPackageName());

        // getIdentifier returns 0 when no id of that name exists in the app package.
        if (downViewId == 0 || upViewId == 0 || upTitleLayoutId == 0) {
            throw new NoSuchElementException(
                    "Did your view with id \"down_layout\" or \"up_layout\" or \"up_title_layout\" exists?");
        }

        mDownLayout = findViewById(downViewId);
        mUpLayout = findViewById(upViewId);
        mUpTitleLayout = findViewById(upTitleLayoutId);

        mOriginDownLayoutHeight = mDownLayout.getMeasuredHeight();
        mOriginUpLayoutHeight = mUpLayout.getMeasuredHeight();
        mOriginUpTitleHeight = mUpTitleLayout.getMeasuredHeight();

        // For example, a down layout 500 px tall gives an up layout of 300 px. With an 80 px
        // title, maxScrollDis becomes 220.
        int newUpLayoutHeight = (mOriginDownLayoutHeight * 3 / 5);

        FrameLayout.LayoutParams params = (LayoutParams) mUpLayout
                .getLayoutParams();
        params.height = newUpLayoutHeight;
        mUpLayout.setLayoutParams(params);
        mUpLayout.requestLayout();

        maxScrollDis = newUpLayoutHeight - mOriginUpTitleHeight;
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        this.mGiveUpTouchEventListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        mIsSticky = true;
        int[] point = new int[2];
        // Requires initData to have run first; before that mUpTitleLayout is null.
        mUpTitleLayout.getLocationInWindow(point);
        // getLocationInWindow fills only x at [0] and y at [1]
        int topY = point[1];
        int bottomY = point[1];

        LogUtils.e("topY --------> " + topY + "bottomY -------------> " + bottomY + mOriginUpTitleHeight);

        // Always false, so touch events pass through to the child views.
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void smoothSetHeaderHeight(final int to, int duration) {
        // The animation runs at roughly 30 frames per second. For example, duration 300 gives
        // frameCount 10, and to 200 from mTransY 0 gives partation 20 and perDuration 30. The loop
        // then sends 11 messages carrying 0, 20, …, 200 at 0, 30, …, 300 ms.
        final int frameCount = (int) (duration / 1000f * 30) + 1;
        final int partation = (int) ((to - mTransY) / frameCount);
        final int perDuration = duration / frameCount;

        for (int i = 0; i <= frameCount; i++) {
            mHandler.sendEmptyMessageDelayed(partation * i, perDuration * i);
        }

    }

    public void setHeaderHeight(int newTransY) {
    }

    public interface OnGiveUpTouchEventListener {
        public boolean giveUpTouchEvent(MotionEvent event);
    }

}
