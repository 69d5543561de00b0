/*
 * Shows a centered, title-less confirmation dialog for deleting one address. Either button closes
 * the dialog, but only the confirm button reports back. It does so by sending an empty message to
 * the caller's Handler with the address id as the message's what value, so that Handler has to
 * read incoming message codes as address ids.
 */
package com.android.scjr.daiweina.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.scjr.daiweina.bean.AddressEntity;
import com.android.scjr.zsgz.R;

public class DeleteAddressDialog extends Dialog implements View.OnClickListener{

	private Button btnCancel,btnSure;
	private Handler mHandler;
	private AddressEntity.AddressBean mBean;

	public DeleteAddressDialog(Context context, Handler mHandler,AddressEntity.AddressBean mBean) {
		super(context);
		// This runs before initViews calls setContentView, because window features cannot be
		// requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏

		this.mHandler = mHandler;
		this.mBean = mBean;
		initViews(context);
	}

	public void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_address, null);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnSure = (Button) view.findViewById(R.id.btn_sure);
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		setContentView(view);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// lp is the window's own attributes object, and width and height are written into it in
		// place with no setAttributes call.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog first; cancel does nothing further.
		dismiss();
		// 确认删除时通过 handler 发送地址 id
		if (v == btnSure) {
			mHandler.sendEmptyMessage(mBean.getAddressId());
		}
	}

}
