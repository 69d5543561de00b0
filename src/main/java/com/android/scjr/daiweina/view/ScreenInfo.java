/*
 * Reads the default display's pixel height once when built; getHeight returns that value without
 * updating it later, for example on rotation.
 */
package com.android.scjr.daiweina.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
