/*
 * LinearLayout fixed to horizontal orientation; it adds no adapter or scrolling of its own.
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 横向排列的图片条
 */
public class HorizontalListView extends LinearLayout {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
