/*
 * A ViewPager that records where each gesture starts horizontally, and treats an
 * IllegalArgumentException from the parent class's interception as not intercepted.
 */
package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {
	private float downX = 0;
	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// This is set only on ACTION_DOWN, so getDownX returns the start point of the
				// current gesture until the next press.
				downX = ev.getX();
			}
			intercepted = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ignored, the event is not intercepted
		}
		return intercepted;
	}

	public float getDownX(){
		return downX;
	}
}
