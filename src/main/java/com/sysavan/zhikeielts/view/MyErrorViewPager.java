/*
 * ViewPager that keeps horizontal swipes away from enclosing scroll views while handing mostly
 * vertical drags back to them.
 */
package com.sysavan.zhikeielts.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Viewpager 可以左右滑动
 */
public class MyErrorViewPager extends ViewPager {
	int downx;
	int downy = 0;

	public MyErrorViewPager(Context context) {
		super(context);
	}

	public MyErrorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = (int) ev.getX();
			downy = (int) ev.getY();
			// Claims the gesture at the start so the parent cannot take it before the direction is
			// known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			int movex = (int) ev.getX();
			int movey = (int) ev.getY();
			int diffx = Math.abs(movex - downx);
			int diffy = Math.abs(movey - downy);

			// Example: a move of 15 px across and 4 down keeps the gesture; 8 across does not,
			// since more than 10 is needed.
			if (diffx > diffy && diffx > 10) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

}
