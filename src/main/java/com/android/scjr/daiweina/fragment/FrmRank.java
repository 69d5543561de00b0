/*
 * Loads a ranked product list from a remote HTTP endpoint and shows each product's name in a
 * pull-to-refresh list. Tapping a row opens the product detail screen with that product's id.
 * Setup in onActivityCreated registers this fragment as the pull listener and starts the refresh
 * state. Both pull callbacks then run the same loadData request. Both outcomes of that request
 * close the refresh and load-more indicators.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.bean.ProductBean;
import com.android.scjr.daiweina.bean.ProductsEntity;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

/**
 * 热门商品排行榜
 * 
 */
public class FrmRank extends SCJRListFragment<ProductBean> implements
		PullListView.PullListViewListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar.setVisibility(View.GONE);

		mListView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.line_horizontal_gray)));
		mListView.setBackgroundColor(Color.WHITE);

		mListView.setPullListener(this);
		// The refresh state is started as soon as the list is configured; fetching itself happens
		// in the pull callbacks below, which call loadData.
		mListView.startOnRefresh();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The literal 20 is appended after the path string from HttpUrl.getUrl; the call sends no
		// body and a JSON content type, and asks for the reply parsed as ProductsEntity, which is
		// why onHttpSuccess can cast it.
		client.get(HttpUrl.getUrl("api/Product/HotGoodsRank/")+20, null,
				"application/json", new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object responseObject) {
						// Both indicators are closed because either pull callback may have started
						// this request.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();

						ProductsEntity resultData = (ProductsEntity) responseObject;
						// A null entity, a null data list or an empty list all fall to the no-data
						// toast; the adapter is not touched then, so earlier rows stay visible.
						if (resultData != null && resultData.getData() != null
								&& resultData.getData().size() > 0) {
							mAdapter.putData(resultData.getData(), 0);
						} else {
							ToastUtil.showMessage(R.string.text_no_data);
						}

					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						// A message from the failure is shown if it has text; null or empty falls
						// back to the generic failure string.
						if (!TextUtils.isEmpty(msg)) {
							ToastUtil.showMessage(msg);
						} else {
							ToastUtil.showMessage(R.string.text_get_data_fail);
						}

						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}
				}, ProductsEntity.class);
	}

	@Override
	protected View getItemView(int position, View v, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_news, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tvTitle = (TextView) v.findViewById(R.id.tv_name);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}

		ProductBean item = mAdapter.getItem(position);
		mViewHolder.tvTitle.setText(item.getProductName());

		// The bean is stored under a resource-id key so it does not replace the ViewHolder tag.
		// The listener reads it back from the clicked view, so a recycled row opens the product it
		// currently shows.
		v.setTag(R.drawable.ic_logo, item);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductBean bean = (ProductBean) v
						.getTag(R.drawable.ic_logo);
				Intent intent = new Intent(getActivity(),
						ActGoodsDetail.class);
				intent.putExtra("id", bean.getProductId());
				startActivity(intent);
			}
		});
		return v;
	}

	@Override
	public void onPullRefresh() {
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		mPageIndex++;
		loadData();
	}

	static class ViewHolder {
		private TextView tvTitle;
	}
}
