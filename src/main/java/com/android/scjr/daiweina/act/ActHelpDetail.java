/*
 * Shows a help page in a WebView, with the title and page URL taken from two Intent extras.
 * initViews sets up the title bar with a back icon and configures the WebView to allow zoom while
 * hiding the on-screen zoom buttons. It then loads the URL.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

import java.lang.reflect.Field;

/**
 * 帮助详情
 */
public class ActHelpDetail extends SCJRBaseActivity {

	private WebView webView;
	private String mTitleSource, mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_detail);
		initViews();
	}

	private void initViews() {
		// 设置应用标题栏也的名字
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar1);
		webView = (WebView) findViewById(R.id.web);
		Intent intent = getIntent();
		// Both extras must be present for either to be read; otherwise the title and URL stay
		// null.
		if (intent.hasExtra(Constant.TAG) && intent.hasExtra(Constant.OBJECT)) {
			mTitleSource = intent.getStringExtra(Constant.TAG);
			mUrl = intent.getStringExtra(Constant.OBJECT);
		}
		mTitleBar.setTitle(mTitleSource);
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Built-in zoom stays enabled for gestures; the button overlay it brings is hidden by
		// setZoomControlGone below.
		webView.getSettings().setBuiltInZoomControls(true);// 是否能缩放
		webView.setBackgroundColor(Color.WHITE);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		setZoomControlGone(webView);// 去除webview的放大缩小控件
		webView.loadUrl(mUrl);
	}

	/*
     * 去除webview的放大缩小控件
     */
	public void setZoomControlGone(View view) {
		Class classType;
		Field field;
		// Uses reflection to put a ZoomButtonsController whose zoom controls are GONE into
		// WebView's private mZoomButtonsController field. If that field does not exist on the
		// running platform or cannot be set, the exception is printed and the WebView keeps its
		// default controls.
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
