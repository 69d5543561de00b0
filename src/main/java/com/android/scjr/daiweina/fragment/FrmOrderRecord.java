/*
 * Shows the paged trade records of one product in a pull-to-refresh list, using the product id
 * given through setId (default -1). onActivityCreated registers this fragment as the list's pull
 * listener and starts a refresh. onPullRefresh and onPullLoadMore set the inherited mPageIndex and
 * call loadData, which asks for 15 records per page. For the first page it puts a blank header
 * bean in front of the rows before handing them to the inherited adapter. getItemView draws
 * position 0 as the column-title row and every other position as a record with the buyer name
 * masked.
 */
package com.android.scjr.daiweina.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.ProductDealEntity;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.TimeToUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseApplication;
import com.android.scjr.zsgz.SCJRListFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.util.ArrayList;

/**
 * 交易记录
 */
public class FrmOrderRecord extends SCJRListFragment<ProductDealEntity.ProductDealBean> implements PullListView.PullListViewListener {

	/**
	 * Read each time loadData runs, so setId must be called before the first refresh for the
	 * request to target the right product; otherwise -1 is sent as it is.
	 */
	private int id= -1;// 产品ID
	/**
	 * Resources come from the application context so that getItemView can read colors.
	 */
	private Resources res = SCJRBaseApplication.getAppContext().getResources();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setPullListener(this);
		// Called after setPullListener, so the refresh it starts reaches this fragment's listener.
		mListView.startOnRefresh();
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a ViewHolder is created only for a newly inflated view and stored as
		// its tag; otherwise the tag is reused.
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_record, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductDealEntity.ProductDealBean bean = mListData.get(position);

		if (bean != null) {

			// Position 0 is the blank header bean that loadData adds for page 1, so it is drawn as
			// black column titles, and other positions are gray data rows. Both branches set all
			// four colors because a recycled view may come from the other kind of row.
			if (position != 0) {
				holder.tvBuyer.setTextColor(res.getColor(R.color.font_gray));
				holder.tvNum.setTextColor(res.getColor(R.color.font_gray));
				holder.tvPayTime.setTextColor(res.getColor(R.color.font_gray));
				holder.tvModel.setTextColor(res.getColor(R.color.font_gray));
				String name = bean.getUserName();
				if (CommUtil.isMobileNO(name)) {
					// Masks the four digits after the first three. For "13812345678" the
					// lookbehind anchored at \G matches only at index 3, which gives
					// "138****5678".
					name = name.replaceAll("(?<=\\G.{3})(\\d{1})(\\d{3})", "****");
				} else if (CommUtil.checkEmail(name)) {
					String[] names = name.split("@");
					if (names.length > 1) {
						String name1 = "";
						if (names[0].length() > 2) {
							name1 = names[0].substring(0, 2);
						} else {
							name1 = names[0];
						}
						String name2 = names[1];
						name = name1 + "***@" + name2;
					}
				}

				holder.tvBuyer.setText(name);
				holder.tvNum.setText(String.valueOf(bean.getNumber()));

				// Pay dates are in seconds; multiplying by 1000L gives milliseconds and keeps the
				// product in long arithmetic.
				String time = TimeToUtil.getSystemTimeSetFormat(bean.getPayDate() * 1000L, "yyyy年MM月dd日");
				holder.tvPayTime.setText(StringUtil.getDefultString(time));

				holder.tvModel.setText(bean.getSpec());
			} else {
				holder.tvBuyer.setTextColor(res.getColor(R.color.font_black));
				holder.tvNum.setTextColor(res.getColor(R.color.font_black));
				holder.tvPayTime.setTextColor(res.getColor(R.color.font_black));
				holder.tvModel.setTextColor(res.getColor(R.color.font_black));
				holder.tvBuyer.setText("买家");
				holder.tvNum.setText("数量");
				holder.tvPayTime.setText("付款时间");
				holder.tvModel.setText("款式和型号");
			}
		}

		// Each bind sets a listener with an empty body, so tapping a row does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	class ViewHolder {

		public TextView tvBuyer, tvNum, tvPayTime, tvModel;

		public ViewHolder(View v) {

			tvBuyer = (TextView) v.findViewById(R.id.tv_buyer);
			tvNum = (TextView) v.findViewById(R.id.tv_num);
			tvPayTime = (TextView) v.findViewById(R.id.tv_payTime);
			tvModel = (TextView) v.findViewById(R.id.tv_model);
		}
	}

	@Override
	public void onPullRefresh() {
		// A refresh restarts from page 1, which also makes loadData insert the header row again.
		mPageIndex = 1;
		loadData(id);
	}

	@Override
	public void onPullLoadMore() {

		// The page is advanced before the request, and onHttpFailure steps it back if the load
		// fails.
		mPageIndex++;
		loadData(id);
	}

	/**
	 * 交易记录
	 * 
	 * @param id
	 */
	private void loadData(int id) {

		// Hides the inherited title bar on every load.
		mTitleBar.setVisibility(View.GONE);

		HttpClientAsync client = HttpClientAsync.getInstance();
		//Get请求商品交易记录---每页15条
		String url= HttpUrl.getUrl("api/Product/GetProductDealRecord/" + id + "/" + mPageIndex + "/15");
		client.get(url, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object data) {

				ProductDealEntity entity = (ProductDealEntity) data;
				ArrayList<ProductDealEntity.ProductDealBean> list = entity.getData();

				if (list != null) {

					ArrayList<ProductDealEntity.ProductDealBean> newList = new ArrayList<ProductDealEntity.ProductDealBean>();
					// The header is added only for page 1 with at least one record, so an empty
					// first page yields no rows and leads to the empty view.
					if (list.size() > 0 && mPageIndex == 1) { // 添加头部
						// ProductDealBean is an inner class, so creating one needs a
						// ProductDealEntity instance. Its empty fields are never shown, because
						// getItemView draws position 0 as titles.
						ProductDealEntity.ProductDealBean bean = new ProductDealEntity().new ProductDealBean();
						newList.add(bean);
					}

					newList.addAll(list);
					mAdapter.putData(newList);

					// The empty check uses mListData after putData, not the page just received.
					if (mListData.size() == 0) {
						showEmptyView("暂无成交记录");
					} else {
						initListView(); // 显示列表
					}
				}

				// Both finish calls run after every success, including a null list, so the pull
				// indicators always stop.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpFailure(Exception error, String msg) {

				if (!StringUtil.isEmpty(msg)) {
					ToastUtil.showMessage(msg);
				}
				// Steps the page back so the next load-more asks for the same page again; for
				// example, a failed page 3 resets mPageIndex to 2. Page 1 is never decremented.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				if (mListData.size() == 0) {
					showEmptyView("暂无成交记录");
				}
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}
		}, ProductDealEntity.class);

	}

}
