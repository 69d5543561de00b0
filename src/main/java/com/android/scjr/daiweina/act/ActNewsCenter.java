/*
 * Loads the news center from the server once, when the screen is created, and shows it in an
 * expandable list with every group opened. A waiting dialog is shown when the request starts and
 * dismissed in both the success and failure callbacks. The title bar handles back itself, so the
 * click handler does nothing.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.scjr.daiweina.adapter.NewsCenterAdapter;
import com.android.scjr.daiweina.bean.NewsCenterEntity;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

/**
 * @Title: ActNewsCenter
 * @Package com.android.scjr.daiweina.act
 * @Description: 新闻中心
 */
public class ActNewsCenter extends SCJRBaseActivity implements View.OnClickListener {

	private ExpandableListView elvNews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newscenter);
		initView();
		loadData();
	}

	// 初始化界面
	private void initView() {
		// The title bar is looked up in this screen's own layout, and setEnableBack gives it its
		// back action.
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		mTitleBar.setEnableBack(true);
		mTitleBar.setTitle(R.string.activity_newscenter);
		elvNews = (ExpandableListView) findViewById(R.id.elv_news);
	}

	// 加载数据
	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		String url = HttpUrl.getUrl("api/News/GetCenterNews");
		client.get(url, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object result) {
				ActNewsCenter.this.dismissWaitingDialog();
				NewsCenterEntity entity = (NewsCenterEntity) result;
				// A null entity, null data or empty data shows "no data" and attaches no adapter.
				if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
					elvNews.setAdapter(new NewsCenterAdapter(ActNewsCenter.this, entity.getData()));
					// 默认展开全部分组
					int size = entity.getData().size();
					// Groups are expanded by index, one per data entry, e.g. three entries expand
					// groups 0, 1 and 2.
					for (int i = 0; i < size; i++) {
						elvNews.expandGroup(i);
					}
				} else {
					ToastUtil.showMessage(R.string.text_no_data);
				}
			}

			@Override
			public void onHttpStarted() {
				ActNewsCenter.this.showWaitingDialog();
			}

			@Override
			public void onHttpFailure(Exception error, String msg) {
				ActNewsCenter.this.dismissWaitingDialog();
				// A message from the failure is shown when present; otherwise the generic
				// load-failure text is used.
				if (!TextUtils.isEmpty(msg)) {
					ToastUtil.showMessage(msg);
				} else {
					ToastUtil.showMessage(R.string.text_get_data_fail);
				}
			}
		}, NewsCenterEntity.class);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
	}
}
