/*
 * Shows three push-setting check boxes that all report to one shared change listener, which tells
 * them apart by reference. Only the feedback box acts: any change to it opens ActFeedback.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

/**
 * 推送设置
 * 
 */
public class ActPushSetting extends SCJRBaseActivity implements
		CompoundButton.OnCheckedChangeListener
{
	/**
	 * Assigned in initView; onCheckedChanged compares against these references, so initView must
	 * run before any box can change.
	 */
	private CheckBox cbOrderBroadcast, cbFeedback, cbGoodsCome;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_push_setting);

		initView();
	}

	private void initView()
	{
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		mTitleBar.setEnableBack(true);
		mTitleBar.setTitle(R.string.title_push_setting);

		cbOrderBroadcast = (CheckBox) findViewById(R.id.cb_order_broadcast);
		cbFeedback = (CheckBox) findViewById(R.id.cb_feedback);
		cbGoodsCome = (CheckBox) findViewById(R.id.cb_goods_on);

		cbOrderBroadcast.setOnCheckedChangeListener(this);
		cbFeedback.setOnCheckedChangeListener(this);
		cbGoodsCome.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The feedback branch runs whether the box was just checked or unchecked, so toggling it
		// either way opens the feedback screen.
		if (buttonView == cbOrderBroadcast)
		{
			// 订单广播
		} else if (buttonView == cbFeedback)
		{
			// 意见反馈
			showActivity(ActFeedback.class, false);
		} else
		{
			// 商品到货
		}
	}
}
