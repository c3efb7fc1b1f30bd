/*
 * Implements a FrameLayout that holds an answer area, a navigation panel that slides up and down
 * over it, and an optional bottom bar, each found through the resource ids "content",
 * "navigation", "navigation_content" and "bottom_layout". Sizes are computed once, on first window
 * focus, when measured heights exist: initData sets margins and heights, and setListener adds the
 * tap toggle and a keyboard detector. Tapping the panel switches between collapsed (shifted down
 * by scrollDistance, content at maxContentHeight) and expanded (no shift, content at
 * minContentHeight). The current state is always read back from translationY. When the soft
 * keyboard shows, the panel is pushed further down and the bottom bar is hidden; both are restored
 * when it hides.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ScreenUtil;

import java.util.NoSuchElementException;

/**
 * 功能: 悬浮的导航控件
 */

public class NavigationLayout extends FrameLayout {

    private View mContentLayout;
    private View mNavigationLayout;
    private View mBottomLayout;
    private View mNaviContentLayout;
    /**
     * Starts COLLAPSED and is recomputed from translationY before every use.
     */
    private NavigationState mNaviState;
    private int mNavigationHeight;
    private int mToolHeight;
    /**
     * Comes from the nl_bottomHeight attribute (default 100, read as a raw int) until initData
     * replaces it with the measured height of bottom_layout, when that view exists.
     */
    private int mBottomHeight = 0;
    private int minContentHeight;//被导航遮盖时的答题界面高度
    private int maxContentHeight;//未被导航遮盖时的答题界面高度

    /**
     * Set only when the keyboard hid the bottom bar, so the bar is brought back only in that case.
     */
    private boolean canShowBottom = false;
    private boolean isShowKeyBoard = false;
    private  NavigationListener navigationListener;
    /**
     * Downward shift of the navigation panel in the collapsed state.
     */
    private int scrollDistance;

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNaviState = NavigationState.COLLAPSED;
        initAttrs(attrs);
    }

    public NavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mNaviState = NavigationState.COLLAPSED;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.NavigationLayout);
        mBottomHeight = ta.getInt(
                R.styleable.NavigationLayout_nl_bottomHeight, 100);

        ta.recycle();
    }
    public void  registNaviListener(NavigationListener listener){
        this.navigationListener=listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Initialization runs only once, while the views are still unresolved; by the time of
        // focus the children have been measured.
        if (hasWindowFocus && (mContentLayout == null || mNavigationLayout == null)) {
            initData();
            setListener();
        }
    }

    public void initData() {

        // Ids are resolved by name at runtime, so any layout that declares these ids works; an id
        // of 0 means the name is not declared.
        int contentLayoutId = getResources().getIdentifier("content", "id",
                getContext().getPackageName());
        int navigationLayoutId = getResources().getIdentifier("navigation", "id",
                getContext().getPackageName());
        int naviContentId = getResources().getIdentifier("navigation_content", "id",
                getContext().getPackageName());
        int bottomLayoutId = getResources().getIdentifier("bottom_layout", "id",
                getContext().getPackageName());

        // Only bottom_layout may be missing; the other three ids are required.
        if (contentLayoutId == 0 || navigationLayoutId == 0 || naviContentId == 0) {
            throw new NoSuchElementException("Did your view with id \"content\" or \"navigation\" or \"navigation_content \" exists?");
        }
        mContentLayout = findViewById(contentLayoutId);
        mNavigationLayout = findViewById(navigationLayoutId);
        mNaviContentLayout = findViewById(naviContentId);

        // Measured before any params change; both content heights and the bottom bar position
        // derive from it.
        int originContentHeight=mContentLayout.getMeasuredHeight();

        //底部布局
        if(bottomLayoutId!=0){
            mBottomLayout=findViewById(bottomLayoutId);
            mBottomHeight=mBottomLayout.getMeasuredHeight();
            LayoutParams bottomParams=(LayoutParams)mBottomLayout.getLayoutParams();
            // Pins the bottom bar to the bottom of the content's original area. For example, a
            // 1500 px content area with a 150 px bar gives topMargin 1350.
            bottomParams.topMargin=originContentHeight- mBottomHeight;
            mBottomLayout.setLayoutParams(bottomParams);
            mBottomLayout.requestLayout();

        }
        //设置导航内容
        mToolHeight = ScreenUtil.dp2px(40);
        // Two fifths of the screen height: 800 px on a 2000 px screen.
        mNavigationHeight = getNavigatHeight();

        LayoutParams navigationParams = (LayoutParams) mNavigationLayout
                .getLayoutParams();
        navigationParams.bottomMargin = mBottomHeight;
        navigationParams.height = mNavigationHeight;
        mNavigationLayout.setLayoutParams(navigationParams);
        mNavigationLayout.requestLayout();


        RelativeLayout.LayoutParams naviContentParams = (RelativeLayout.LayoutParams) mNaviContentLayout.getLayoutParams();
        // The panel's inner content starts below a 40dp toolbar strip and fills the rest of the
        // panel height.
        naviContentParams.topMargin=mToolHeight;
        naviContentParams.height=mNavigationHeight-mToolHeight;
        mNaviContentLayout.setLayoutParams(naviContentParams);
        mNaviContentLayout.requestLayout();

        //设置答题平面动画
        scrollDistance = mNavigationHeight - mToolHeight - ScreenUtil.dp2px(60);

        int contentBottomMargin=mBottomHeight+ScreenUtil.dp2px(60);
        // Continuing the example with origin 1500 and bottom 150, max = 1500 - 330 = 1170 and min
        // = 1500 - 150 - 500 - 180 = 670; the two differ by exactly scrollDistance.
        maxContentHeight=originContentHeight-contentBottomMargin;
        minContentHeight = originContentHeight - mBottomHeight -scrollDistance-
                ScreenUtil.dp2px(60);

        LayoutParams contentParams = (LayoutParams) mContentLayout
                .getLayoutParams();
        mContentLayout.getLayoutParams().height=maxContentHeight;
        contentParams.bottomMargin=contentBottomMargin;
        mContentLayout.setLayoutParams(contentParams);
        mContentLayout.requestLayout();

        // The panel starts collapsed, to match the max content height set above.
        mNavigationLayout.setTranslationY(scrollDistance);

    }

    private void setListener() {
        mNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLayout();
            }
        });

        // Registered once, from the one-time initialization.
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

    }



    public int getNavigatHeight() {
        // Integer arithmetic: the multiply happens before the divide, so only the final fraction
        // is truncated.
        return ScreenUtil.getScreenHeight(getContext()) * 2 / 5;
    }

    // 根据是否查看答案显示或隐藏导航
    public void navigeteFunction(boolean isShowAnswer) {
        // Calls made before initialization are ignored.
        if (mContentLayout == null || mNavigationLayout == null)
            return;
        if (isShowAnswer) {//看答案
            mContentLayout.getLayoutParams().height=minContentHeight;
            mContentLayout.requestLayout();
            mNavigationLayout.setVisibility(View.GONE);
            if (mBottomLayout != null)
                mBottomLayout.setVisibility(GONE);
        } else {
            // A shift over 20 px counts as collapsed. Only then is the content height reset; when
            // expanded, the current height is kept.
            mNaviState =  mNavigationLayout.getTranslationY() > 20 ? NavigationState.COLLAPSED
                    : NavigationState.EXPANDED;
            if (mNaviState == NavigationState.COLLAPSED) {
                mContentLayout.getLayoutParams().height=maxContentHeight;
                mContentLayout.requestLayout();
            }

            mNavigationLayout.setVisibility(View.VISIBLE);
            if (mBottomLayout != null)
                mBottomLayout.setVisibility(VISIBLE);
        }
    }

    private void collapsedNavi(){
        int bottomMargin=mBottomHeight + ScreenUtil.dp2px(60);
        LayoutParams contextParams=(LayoutParams) mContentLayout.getLayoutParams();
        contextParams.bottomMargin=bottomMargin;
        mContentLayout.getLayoutParams().height=maxContentHeight;
        mContentLayout.setLayoutParams(contextParams);
        mContentLayout.requestLayout();
        mNavigationLayout.setTranslationY(scrollDistance);
    }

    private void expandedNavi(){
        // The content clears the expanded panel minus its toolbar: 800 + 150 - 120 = 830 px in the
        // example.
        int bottomMargin=mNavigationHeight+mBottomHeight-mToolHeight;
        LayoutParams contextParams=(LayoutParams) mContentLayout.getLayoutParams();
        contextParams.bottomMargin=bottomMargin;
        mContentLayout.getLayoutParams().height=minContentHeight;
        mContentLayout.setLayoutParams(contextParams);
        mContentLayout.requestLayout();
        mNavigationLayout.setTranslationY(0);
    }

    public void updateLayout() {

        // The listener receives the state before the toggle, not the state the panel moves to.
        mNaviState =  mNavigationLayout.getTranslationY() > 20 ? NavigationState.COLLAPSED
                : NavigationState.EXPANDED;
        if(navigationListener!=null)
            navigationListener.operateClick(mNaviState);

        // The current state decides the action: an expanded panel collapses and a collapsed panel
        // expands.
        if (mNaviState == NavigationState.EXPANDED) {
            collapsedNavi();
        } else {//将导航拉回原位置
            expandedNavi();
        }
    }

    public enum NavigationState {
        EXPANDED, COLLAPSED
    }

    /**
     * Shows the bottom bar 200 ms after the keyboard hides; it is only posted when mBottomLayout
     * is non-null.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mBottomLayout.setVisibility(VISIBLE);
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener(){

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // The keyboard is inferred when the visible window frame is shorter than the root view
            // by more than a third of the root height.
            mNavigationLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = mNavigationLayout.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);
            // isShowKeyBoard makes the push-down happen once per keyboard showing, not on every
            // layout pass.
            if(!isShowKeyBoard && heightDifference > screenHeight/3)  {//键盘正在展示
                isShowKeyBoard=true;
                // Moves the panel a further 60dp down: 500 + 180 = 680 px in the example, leaving
                // only the 120 px toolbar visible.
                mNavigationLayout.setTranslationY(scrollDistance+
                        ScreenUtil.dp2px(60));
                if(navigationListener!=null)
                    navigationListener.keyboardState(true);
                if(mBottomLayout!=null){
                    canShowBottom=true;
                    mBottomLayout.setVisibility(View.GONE);}
                LogUtils.e("-------------->  bottom gone");
            }
            else if(heightDifference < screenHeight/3){//键盘隐藏
                isShowKeyBoard=false;
                if(navigationListener!=null)
                    navigationListener.keyboardState(false);
                if(canShowBottom && mBottomLayout!=null){
                    canShowBottom=false;
                    // The panel is restored to the expanded state, whatever its state was before
                    // the keyboard appeared.
                    expandedNavi();
                    handler.sendEmptyMessageDelayed(0,200);
                    LogUtils.e("-------------->  bottom show");
                }
            }
        }
    };


    /**
     * operateClick gets the state before the toggle; keyboardState reports keyboard show and hide
     * events.
     */
    public interface NavigationListener{
        void operateClick(NavigationState naviState);
        void keyboardState(boolean isShowKeyboard);
    }

}
