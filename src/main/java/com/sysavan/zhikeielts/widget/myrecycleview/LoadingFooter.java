/*
 * Footer row whose three states decide which of two inflated children is visible. setState stores
 * the state, shows the loading child only for Loading and the end child only for TheEnd, so Normal
 * hides both. getState returns what was last stored, which RecyclerViewStateUtils reads back.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysavan.zhikeielts.R;

/**
 * 列表底部的加载状态：Normal不显示内容，Loading显示"正在加载..."，TheEnd显示"没有更多了"。
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        /**
         * 正常状态，什么都不显示
         */
        Normal,
        /**
         * 已经是最后一页
         */
        TheEnd,
        /**
         * 正在加载
         */
        Loading
    }

    private State mState = State.Normal;
    private View mLoadingView;
    private View mTheEndView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading_footer, this, true);
        mLoadingView = findViewById(R.id.ll_footer_loading);
        mTheEndView = findViewById(R.id.tv_footer_end);
        // Because layout params are set here, the wrapping adapter's prepare step, which only
        // fills in missing params, leaves them unchanged.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applies the Normal visibility at once, whatever visibility the layout gives the two
        // children.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        mLoadingView.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mTheEndView.setVisibility(state == State.TheEnd ? View.VISIBLE : View.GONE);
    }
}
