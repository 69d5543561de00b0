/*
 * Shows a bottom-anchored dialog with no title, holding a province wheel picker and two icons for
 * close and confirm. The constructor requests no title before initViews sets the content, and
 * initViews gives the wheel helper the screen height before initializing it. Either icon dismisses
 * the dialog; confirm then hands the wheel helper to the caller's Handler as message 1, so the
 * receiver reads the chosen values from it.
 */
package com.android.scjr.daiweina.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.scjr.zsgz.R;

/**
 * 省份选择
 */
public class SelectProvinceDialog extends Dialog implements View.OnClickListener {
	/**
	 * May be null; then confirm only closes the dialog.
	 */
	private Handler mHandler;
	private WheelProvinceMain wheelMain;
	private ImageView ivClose, ivSure;

	public SelectProvinceDialog(Activity context, Handler handler) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHandler = handler;
		initViews(context);
	}

	public void initViews(Activity context) {
		View pickerView = LayoutInflater.from(context).inflate(
				R.layout.province_select, null);
		ivClose = (ImageView) pickerView.findViewById(R.id.iv_del);
		ivSure = (ImageView) pickerView.findViewById(R.id.iv_sure);
		ivClose.setOnClickListener(this);
		ivSure.setOnClickListener(this);

		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelProvinceMain(pickerView, getContext());
		wheelMain.screenheight = screenInfo.getHeight();

		wheelMain.initProvincePicker(0, 0, 0);

		this.setContentView(pickerView);
		Window win = this.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.PopupAnimation);
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first for either icon; only the confirm icon then sends a message with what=1
		// and obj set to wheelMain.
		this.dismiss();
		if (v == ivClose) {

		} else if (v == ivSure) {
			if (mHandler != null)
				mHandler.sendMessage(mHandler.obtainMessage(1, wheelMain));
		}
	}

}
