/*
 * ViewPager that reports every horizontal scroll change to an optional Handler as an empty message
 * whose what is the scroll x in pixels.
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 滑动时把横向滚动距离(像素)作为 Message.what 发给 handler
 */
public class CustomViewPager extends ViewPager {
	private Handler mHandler;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mHandler != null) {
			// The message is sent on every change with no filtering. With 1080-pixel pages and no
			// page margin, resting on index 2 sends 2160.
			mHandler.sendEmptyMessage(l);
		}
	}
}
