/*
 * Bottom dialog listing choices for the order page. PREFIX lists invoice titles from
 * ActSubmitOrder.prefixStrs, while FREIGHT and PAY list names with prices from the express list.
 * Picking a row writes the plain name into the target TextView, posts the position to the handler
 * for FREIGHT and PAY, and closes the dialog. The cancel button only closes it.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActSubmitOrder;
import com.android.scjr.daiweina.bean.ExpressEntity;
import com.android.scjr.zsgz.R;

import java.util.ArrayList;

/**
 * 提交订单页的选择框：运送方式、支付方式、发票抬头
 */
public class SubmitSelectDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	public enum SelectType {
		FREIGHT, PAY, PREFIX
	}

	private SelectType mType;
	private TextView mTarget;
	private Handler mHandler;
	private ArrayList<String> mNames = new ArrayList<String>();

	public SubmitSelectDialog(Context context, SelectType type, TextView target,
			ArrayList<ExpressEntity.ExpressBean> express, Handler handler) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mType = type;
		mTarget = target;
		mHandler = handler;

		// mNames holds the plain names written to the target, and items holds the displayed
		// labels. For PREFIX both are the same list, and for FREIGHT and PAY a null express list
		// leaves both empty.
		ArrayList<String> items = mNames;
		if (type == SelectType.PREFIX) {
			for (String s : ActSubmitOrder.prefixStrs) {
				mNames.add(s);
			}
		} else if (express != null) {
			items = new ArrayList<String>();
			for (ExpressEntity.ExpressBean bean : express) {
				mNames.add(bean.getExpressCompanyName());
				// Both lists grow in the same loop, so a row position also indexes mNames. A price
				// of 12.5 shows as "name  ￥12.50", with the decimal sign taken from the default
				// locale.
				items.add(bean.getExpressCompanyName() + "  ￥" + String.format("%.2f", bean.getExpressPrice()));
			}
		}

		View view = LayoutInflater.from(context).inflate(R.layout.view_submit_select, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.view_select_title);
		tvTitle.setText(type == SelectType.FREIGHT ? "运送方式" : type == SelectType.PAY ? "支付方式" : "发票抬头");
		ListView listView = (ListView) view.findViewById(R.id.view_select_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.view_submit_select_item, items));
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.view_select_cancel).setOnClickListener(this);
		setContentView(view);

		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.PopupAnimation);
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mTarget.setText(mNames.get(position));
		if (mType != SelectType.PREFIX && mHandler != null) {
			// FREIGHT sends what 1001 and PAY sends 1002, with the clicked position as obj.
			int what = mType == SelectType.FREIGHT ? 1001 : 1002;
			mHandler.sendMessage(mHandler.obtainMessage(what, Integer.valueOf(position)));
		}
		dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
