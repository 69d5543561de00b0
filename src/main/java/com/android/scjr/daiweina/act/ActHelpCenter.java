/*
 * Fetches the help catalog from the server once when the screen opens and shows it in an
 * expandable list with every group open. A waiting dialog covers the request and is dismissed on
 * both success and failure. An empty or missing result only produces a toast and leaves the list
 * without an adapter.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.scjr.daiweina.adapter.HelpCenterAdapter;
import com.android.scjr.daiweina.bean.HelpCenterEntity;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

/**
 *
 * <帮助中心>
 */
public class ActHelpCenter extends SCJRBaseActivity implements View.OnClickListener {
	private ExpandableListView elvHelp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_helpcenter);
		// The views must be found before loadData, since its callback sets the adapter on elvHelp.
		initView();
		loadData();
	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		mTitleBar.setEnableBack(true);
		mTitleBar.setTitle(R.string.title_help_center);
		elvHelp = (ExpandableListView) findViewById(R.id.elv_help);

	}

	@Override
	public void onClick(View v) {
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(HttpUrl.getUrl("api/HelpCenter/GetHelpCatalogs"), null,
				"application/json", new HttpCallBack() {

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpSuccess(Object response) {
						dismissWaitingDialog();
						HelpCenterEntity entity = (HelpCenterEntity) response;
						if (entity == null || entity.getData() == null || entity.getData().size() <= 0) {
							ToastUtil.showMessage(R.string.text_no_data);
						} else {
							// A new adapter is built from the response list, replacing any earlier
							// one.
							elvHelp.setAdapter(new HelpCenterAdapter(ActHelpCenter.this,entity.getData()));
							// One group is expanded per data entry, so a catalog of 3 entries
							// expands groups 0, 1 and 2.
							int groupCount = entity.getData().size();
							for (int i=0;i<groupCount;i++){
								elvHelp.expandGroup(i);
							}
						}

					}

					@Override
					public void onHttpFailure(Exception exception, String message) {
						dismissWaitingDialog();
						// A server message is preferred; the generic failure text is shown only
						// when the message is null or empty.
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showMessage(message);
						} else {
							ToastUtil.showMessage(R.string.text_get_data_fail);
						}
					}

				}, HelpCenterEntity.class);
	}

}
