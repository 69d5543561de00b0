/*
 * Quantity stepper: a text field between a minus and a plus icon, inflated into this layout.
 * Clicks step the value by one, never below 1 with minus and never above max with plus. getNum
 * reads the text and writes 1 back when it is empty. setNum and setMaxNum store values without
 * clamping, so callers keep the value in range. et_num is public so the owner can enable or
 * disable typing.
 */
package com.android.scjr.daiweina.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.zsgz.R;

public class ShowGoodsNumView extends LinearLayout implements
		android.view.View.OnClickListener {
	private ImageView iv_des;
	private ImageView iv_add;
	public EditText et_num;
	/**
	 * Only limits the plus icon; defaults to 99.
	 */
	private int max = 99;

	private int showNum = 1;

	@SuppressLint("NewApi")
	public ShowGoodsNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ShowGoodsNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public ShowGoodsNumView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_custombt, this, true);
		iv_des = (ImageView) view.findViewById(R.id.iv_des);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		et_num = (EditText) view.findViewById(R.id.et_num);
		et_num.setText(String.valueOf(showNum));
		iv_des.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	public void setMaxNum(int max) {
		this.max = max;
	}

	@Override
	public void onClick(View v) {
		// 输入框为空时按1处理
		showNum = getNum();
		switch (v.getId()) {
		case R.id.iv_des:
			// Minus stops at 1: pressing it at 1 changes nothing.
			if (showNum > 1) {
				showNum--;
				et_num.setText(String.valueOf(showNum));
			}
			break;
		case R.id.iv_add:
			// Plus stops at max: with max 3 and value 3 nothing changes.
			if (showNum < max) {
				showNum++;
				et_num.setText(String.valueOf(showNum));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Side effect: an empty field is filled with 1 as well as returning 1.
	 */
	public int getNum() {
		String nm = et_num.getText().toString();
		int i = 0;
		if (StringUtil.isEmpty(nm)) {
			et_num.setText(String.valueOf(1));
			i = 1;
		} else {
			i = Integer.parseInt(nm);
		}
		return i;
	}

	/**
	 * Writes the value as given, so 0 or a value above max can be shown.
	 */
	public void setNum(int num) {
		et_num.setText(String.valueOf(num));
	}

}
