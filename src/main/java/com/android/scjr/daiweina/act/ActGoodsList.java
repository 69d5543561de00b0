/*
 * Shows a paged, pull-to-refresh list of products for one category passed in through the launching
 * Intent, and opens a product's detail screen on tap. initView reads the category and registers
 * this activity as the list's pull listener. onPullRefresh and onPullLoadMore then set the
 * inherited page index and call loadData, whose callbacks either fill the adapter or roll the
 * index back. getItemView binds each product row and attaches its click handler.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.image.ImageLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.ProductBean;
import com.android.scjr.daiweina.bean.ProductsEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.text.DecimalFormat;

/**
 *
 * <产品列表>
 */
public class ActGoodsList extends SCJRListActivity<ProductBean> implements PullListView.PullListViewListener {
	/**
	 * Loads product images into row views, showing the default loading drawable until each image
	 * arrives.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Category id from the Intent; -1 means none was given, and the screen closes instead of
	 * loading.
	 */
	private int mCategoryId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		mImageLoader = new ImageLoader(this, R.drawable.img_loading_default);
		Intent intent = getIntent();
		if (intent.hasExtra(Constant.TAG)) {
			mCategoryId = intent.getIntExtra(Constant.TAG, -1);
			String title = intent.getStringExtra(Constant.OBJECT);
			if (!TextUtils.isEmpty(title))
				mTitleBar.setTitle(title);
		}
		// Without a category the request URL cannot be built, so the screen backs out before any
		// list setup.
		if (mCategoryId == -1) {
			onBackPressed();
			return;
		}
		mTitleBar.setEnableBack(true);
		mListView.setDivider(null);
		mListView.setDividerHeight(10);
		mListView.setPullListener(this);
		// Starts the list's refresh; data requests are made from the pull callbacks registered
		// just above.
		mListView.startOnRefresh();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The URL is the base path followed by the category id, a fixed segment, the current page
		// index and two more fixed segments, e.g. category 7 on page 2 gives
		// .../GetProductListByCategoryAndSortType/7/15/2/1/0.
		client.get(HttpUrl.getUrl("api/Product/GetProductListByCategoryAndSortType/") + mCategoryId + "/15/" + mPageIndex + "/1/0", null,
				"application/json", new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object response) {
						// Both the refresh and load-more indicators are ended, because either kind
						// of pull may have issued this request.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
						ProductsEntity entity = (ProductsEntity) response;
						if (entity == null || entity.getData() == null || entity.getData().size() <= 0) {
							// An empty first page clears old rows so a refresh shows no stale
							// items; an empty later page keeps what is already listed.
							if (mPageIndex == 1) {
								mListData.clear();
								mAdapter.notifyDataSetChanged();
							}
							ToastUtil.showMessage(R.string.text_no_data);
						} else {
							// Appends to the adapter's data, so pages accumulate in request order.
							mAdapter.putData(entity.getData());
						}

					}

					@Override
					public void onHttpFailure(Exception exception, String message) {
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showMessage(message);
						} else {
							ToastUtil.showMessage(R.string.text_get_data_fail);
						}
						// Steps the page back after a failed load-more so the next pull asks for
						// the same page again; page 1 is never lowered.
						if (mPageIndex > 1) {
							mPageIndex--;
						}
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}

				}, ProductsEntity.class);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Rows are inflated once and then reused; the ViewHolder kept in the plain tag saves
			// repeated findViewById calls.
			convertView = LayoutInflater.from(this).inflate(R.layout.item_hot_goods, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductBean bean = mAdapter.getItem(position);
		mImageLoader.loadImage(bean.getProductImage(), holder.ivImg);
		holder.tvTitle.setText(bean.getProductName());
		holder.tvDesc.setText(bean.getProductDescription());
		// Always two decimals with at least one integer digit, so 5.5 shows as "￥ 5.50" and 0.5 as
		// "￥ 0.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		holder.tvPriceNow.setText("￥ " + fnum.format(bean.getSalePrice()));
		// The bean goes in a keyed tag so it does not overwrite the ViewHolder tag, and a click
		// reads the bean of whichever product the recycled row currently shows.
		convertView.setTag(R.drawable.ic_logo, bean);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductBean b = (ProductBean) v.getTag(R.drawable.ic_logo);
				Intent intent = new Intent(ActGoodsList.this, ActGoodsDetail.class);
				// ActGoodsDetail receives the product id under the "id" extra.
				intent.putExtra("id", b.getProductId());
				startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView ivImg;
		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvPriceNow;

		public ViewHolder(View v) {
			ivImg = (ImageView) v.findViewById(R.id.iv_image);
			tvTitle = (TextView) v.findViewById(R.id.tv_title);
			tvDesc = (TextView) v.findViewById(R.id.tv_desc);
			tvPriceNow = (TextView) v.findViewById(R.id.tv_priceNow);
		}
	}

	@Override
	public void onPullRefresh() {
		// Refresh restarts from the first page, the only page for which loadData clears the list
		// on an empty result.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		mPageIndex++;
		loadData();
	}

}
