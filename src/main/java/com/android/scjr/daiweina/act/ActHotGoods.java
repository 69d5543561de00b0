/*
 * Shows a paged list of the products in one series, whose id and optional title come from the
 * launching Intent, fetching 15 items per request from the server. onCreate closes the screen when
 * no id is supplied; otherwise initView sets up the title and list and starts a refresh. The pull
 * callbacks set mPageIndex, which is inherited from the base list activity, and call loadData.
 * loadData builds the request URL from that page and hands any products to the adapter.
 * getItemView binds each row and opens the goods detail screen when the row is tapped.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.SeriesProductBean;
import com.android.scjr.daiweina.bean.SeriesProductModelEntity;
import com.android.scjr.daiweina.bean.SimpleProductBean;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActHotGoods extends SCJRListActivity<SimpleProductBean> implements PullListView.PullListViewListener {

	/**
	 * Prices always get two decimals and at least one integer digit, e.g. 5 becomes "5.00" and 0.5
	 * becomes "0.50".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");
	private Intent intent;
	private int id;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();

		// Without an id there is nothing to query, so the activity finishes before any view setup
		// or request.
		if (intent.hasExtra("id")) {
			id = intent.getIntExtra("id", 0);
			title = intent.getStringExtra("title");
			initView();
		} else
			finish();
	}

	private void initView() {

		// An empty or missing title falls back to the fixed hot-goods string resource.
		if (!StringUtil.isEmpty(title))
			mTitleBar.setTitle(title);
		else
			mTitleBar.setTitle(R.string.activity_hotgoods);
		mTitleBar.setEnableBack(true);

		mListView.setDivider(null);
		// The default divider is removed and replaced by a 10-pixel gap between rows.
		mListView.setDividerHeight(10);
		// The listener is registered before startOnRefresh so the pull callbacks reach this
		// activity.
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}

	private void loadData(int id) {
		HttpClientAsync client = HttpClientAsync.getInstance();

		// page size is fixed at 15 items
		String url = HttpUrl.getUrl("api/Product/GetSeriesProducts/" + id + "/" + mPageIndex
				+ "/15/");

		// The last path segment is the user id when logged in, else "0"; e.g. a series id of 7 on
		// page 2 while logged out gives a path ending "GetSeriesProducts/7/2/15/0".
		if (ShareCookie.isLoginAuth())
			url += ShareCookie.getUserId();
		else
			url += "0";

		client.get(url, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				SeriesProductModelEntity mEntity = (SeriesProductModelEntity) obj;
				if (null != mEntity) {

					SeriesProductBean mProduct = mEntity
							.getData();

					if (null != mProduct) {
						ArrayList<SimpleProductBean> list = mProduct
								.getProducts();
						if (null != list) {
							mAdapter.putData(list);
						}
					}
				}
				// Both indicators are stopped because either a refresh or a load-more may have
				// started this request; this also runs when the response is empty.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpFailure(Exception error, String msg) {
				if (!StringUtil.isEmpty(msg))
					ToastUtil.showMessage(msg);
				// This undoes the increment from onPullLoadMore so the next load-more asks for the
				// same page again; page 1 is never reduced.
				if (mPageIndex > 1)
					mPageIndex--;
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

		}, SeriesProductModelEntity.class);

	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_hot_goods, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// mListData is the inherited list that the adapter fills, read here by the same position.
		final SimpleProductBean bean = mListData.get(position);
		
		if (null != bean) {
			
			viewHolder.tvTitle.setText(bean.getProductName());
			viewHolder.tvDesc.setText(bean.getProductDescription());
			viewHolder.tvPriceNow.setText("￥"
					+ fnum.format(bean.getSalePrice()));

			mImageLoader.loadImage(bean.getProductImage(), viewHolder.ivImg);

			// A new listener is set on every bind, so a recycled row opens the product it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(ActHotGoods.this,
							ActGoodsDetail.class);
					mIntent.putExtra("id", bean.getProductId());
					startActivity(mIntent);
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		public ImageView ivImg;
		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvPriceNow;

		public ViewHolder(View convertView) {
			ivImg = (ImageView) convertView.findViewById(R.id.iv_image);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			tvPriceNow = (TextView) convertView
					.findViewById(R.id.tv_priceNow);
		}

	}

	@Override
	public void onPullRefresh() {
		mPageIndex = 1;
		loadData(id);
	}

	@Override
	public void onPullLoadMore() {
		// The page is advanced before the request; onHttpFailure steps it back.
		mPageIndex++;
		loadData(id);
	}
}
