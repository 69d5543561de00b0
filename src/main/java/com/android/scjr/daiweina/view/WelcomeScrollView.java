/*
 * ScrollView that reports every vertical scroll position to a listener, and reports reaching or
 * leaving the bottom only when that changes.
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 引导页 ScrollView：回调滚动位置和是否到底
 */
public class WelcomeScrollView extends ScrollView {

	public interface ScrollBottomListener {
		void scrollBottom(boolean isBottom);

		void scrollY(int y);
	}

	private ScrollBottomListener mListener;
	private boolean isBottom;

	public WelcomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener listener) {
		mListener = listener;
	}

	public int getcomputeVerticalScrollRange() {
		// The largest scroll offset: content height minus the view's own height.
		return computeVerticalScrollRange() - getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null) {
			return;
		}
		mListener.scrollY(t);
		boolean bottom = !canScrollVertically(1);
		// isBottom starts false, so the first arrival at the bottom is reported, and each later
		// change is reported once.
		if (bottom != isBottom) {
			isBottom = bottom;
			mListener.scrollBottom(bottom);
		}
	}
}
