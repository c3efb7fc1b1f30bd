/*
 * Adapter with empty bodies for all three AnimationListener callbacks. It is abstract so it must
 * be subclassed, even though none of its methods is abstract.
 */
package com.sysavan.zhikeielts.listener;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，只需覆写用到的回调
 */
public abstract class SimpleAnimListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
