/*
 * Shows an information detail page in a custom web view under a title bar with a back button,
 * while a progress bar follows page loading until it completes.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.ui.SCSDWebView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

/**
 * 资讯详情
 */
public class ActInfoDetail extends SCJRBaseActivity {

	private SCSDWebView wb_detail;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_infodetail);
		initView();
	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		mTitleBar.setEnableBack(true);
		wb_detail = (SCSDWebView) findViewById(R.id.wb_detail);

		pb = (ProgressBar) findViewById(R.id.pb);
		wb_detail.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden, but it is still given the final value.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				pb.setProgress(newProgress);
			}
		});
	}

}
