/*
 * A ScrollView that by default never intercepts touch events, leaving every gesture to its
 * children; normal ScrollView interception applies only after setInterceptTouch(true).
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CScrollview extends ScrollView {
	public CScrollview(Context context) {
		super(context);
	}

	public CScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts false, so a newly built view passes every event through to its children until a
	 * caller turns interception on.
	 */
	private boolean isInterceptTouch;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent evnet) {
		if (isInterceptTouch) {
			return super.onInterceptTouchEvent(evnet);
		} else {
			return false;
		}
	}
	
	public void setInterceptTouch(boolean flags) {
		isInterceptTouch = flags;
	}

}
