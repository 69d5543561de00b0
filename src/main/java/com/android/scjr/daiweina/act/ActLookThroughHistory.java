/*
 * Shows the product browsing history kept in a local ORMLite table, newest first, in a
 * pull-to-refresh list, and lets the user clear it, open a product or go back. A list refresh goes
 * through onPullRefresh to loadData, which queries every row, hands them to the adapter and
 * switches between the list with its bottom bar and the empty layout. The database helper is
 * shared by loading and clearing; getHelper opens it lazily, and onDestroy releases it. Clearing
 * asks for confirmation first, then deletes row by row and empties the shown list directly instead
 * of reloading.
 */
package com.android.scjr.daiweina.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.image.ImageLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.LookThroughBean;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Title: ActLookThroughHistory
 * @Package com.android.scjr.daiweina.act
 * @Description: 最近浏览
 */
public class ActLookThroughHistory extends SCJRListActivity<LookThroughBean> implements PullListView.PullListViewListener,
		View.OnClickListener {

	private Button btnClear;
	private LinearLayout llEmpty;
	private TextView btnGoShopping;
	private View vBottom;
	private ImageLoader mImageLoader;
	/**
	 * Stays null until the first getHelper call and is set back to null after release, so it also
	 * records whether a helper is held.
	 */
	private SaveDbHelper dataHelper = null;// 本地数据库

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	// 加载界面
	private void initView() {
		// The loader takes the placeholder drawable, shown while product images load.
		mImageLoader = new ImageLoader(this, R.drawable.img_loading_default);
		mTitleBar.setTitle(R.string.title_lookthrough);
		mTitleBar.setIconOnClickListener(this);
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		// The bottom bar is inflated without a parent and hidden until loadData finds rows; it is
		// attached to layout_bottom further down.
		vBottom = LayoutInflater.from(this).inflate(R.layout.bottom_lookthrough, null);
		vBottom.setVisibility(View.GONE);
		// 清除浏览记录
		btnClear = (Button) vBottom.findViewById(R.id.btn_clearLookThrough);
		btnClear.setOnClickListener(this);
		llEmpty = (LinearLayout) findViewById(R.id.layout_empty);
		btnGoShopping = (TextView) findViewById(R.id.btn_goShopping);
		btnGoShopping.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_bottom)).addView(vBottom);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setPullListener(this);
	}

	@Override
	protected void onResume() {
		// The refresh starts on every resume, not only on create, so history added while another
		// screen was open is read again on return.
		mListView.startOnRefresh();
		super.onResume();
	}

	private void loadData() {
		this.showWaitingDialog();
		// 这里请求本地数据库
		try {
			Dao<LookThroughBean, Integer> dao = getHelper().getLookthroughDao();
			QueryBuilder<LookThroughBean, Integer> qBuilder = dao.queryBuilder();
			// 按时间降序显示
			qBuilder.orderBy("LookDate", false);
			List<LookThroughBean> list = qBuilder.query();
			// Rows switch to list mode; a null or empty result switches to the empty layout and
			// hides both the list and the clear bar.
			if (list != null && list.size() > 0) {
				this.dismissWaitingDialog();
				this.mAdapter.putData(list, 0);
				llEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				vBottom.setVisibility(View.VISIBLE);
			} else {
				this.dismissWaitingDialog();
				// An empty list is still passed to the adapter so rows from an earlier load do not
				// stay behind.
				this.mAdapter.putData(new ArrayList<LookThroughBean>(), 0);
				llEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				vBottom.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			// On a query error the views keep whatever state the previous load left.
			this.dismissWaitingDialog();
			ToastUtil.showMessage(R.string.text_get_data_fail);
		}
		// Both finish calls run on every outcome, so the pull indicator stops even after a failed
		// query.
		this.mListView.onLoadFinish();
		this.mListView.onRefreshFinish();
	}

	// 获取本地数据库
	public SaveDbHelper getHelper() {
		// OpenHelperManager counts acquisitions, so the helper is fetched once per activity and
		// held until onDestroy.
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(this, SaveDbHelper.class);
		}
		return dataHelper;
	}

	// 关闭本地数据库
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing only when a helper was taken keeps the manager's count balanced; nulling the
		// field stops a second release.
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

	// 下拉刷新
	@Override
	public void onPullRefresh() {
		loadData();
	}

	/**
	 * The whole history comes back from one query, so there is no next page to load.
	 */
	@Override
	public void onPullLoadMore() {
	}

	// 价格格式
	DecimalFormat fnum = new DecimalFormat("##0.00");

	@SuppressWarnings("deprecation")
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row gets a ViewHolder stored as its plain tag, and a reused row
		// gets its holder back from that tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_searchresult, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LookThroughBean bean = this.mAdapter.getItem(position);
		holder.tvTitle.setText(bean.getProductName());
		holder.tvDesc.setText(bean.getProductDescription());
		// With the "##0.00" pattern the price always has two decimals, e.g. 12.5 becomes "￥12.50"
		// and 0.3 becomes "￥0.30".
		holder.tvPriceNow.setText("￥" + fnum.format(bean.getSalePrice()));
		// 显示日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd EEEE", Locale.CHINESE);
		// getLookDate is read as epoch milliseconds and formatted with a Chinese weekday, e.g.
		// "2020.01.06 星期一".
		String date = sdf.format(new Date(bean.getLookDate()));
		holder.tvDate.setText(date);
		if (position != 0) {
			LookThroughBean before = this.mAdapter.getItem(position - 1);
			String dateBefore = sdf.format(new Date(before.getLookDate()));
			if (!TextUtils.equals(date, dateBefore)) {
				holder.tvDate.setVisibility(View.GONE);
			} else {
				holder.tvDate.setVisibility(View.GONE);// 设置为不显示日期
			}
		} else {
			holder.tvDate.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getProductImage())) {
			mImageLoader.loadImage(bean.getProductImage(), holder.ivImg);
		} 
		// The bean is stored under a keyed tag because the plain tag already holds the ViewHolder;
		// the click handler reads it back from the view, so a recycled row opens its current
		// product.
		convertView.setTag(R.drawable.ic_logo, bean);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				LookThroughBean b = (LookThroughBean) v.getTag(R.drawable.ic_logo);
				Intent intent = new Intent(ActLookThroughHistory.this, ActGoodsDetail.class);
				// The detail screen receives the product id under the "id" extra.
				intent.putExtra("id", b.getProductId());
				startActivity(intent);
			}
		});
		return convertView;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_navigation_icon) {
			onBackPressed();
		} else if (v == btnClear) {
			clearHistory();
		} else if (v == btnGoShopping) {
			// Result 1001 is set before leaving so the calling screen can tell this exit apart
			// from a plain back press.
			setResult(1001);
			onBackPressed();
		}
	}

	// 清除历史
	private void clearHistory() {
		// The first listener runs the deletion; the second does nothing.
		this.showDialogMessage("确认清除浏览记录？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Dao<LookThroughBean, Integer> dao = getHelper().getLookthroughDao();
					// Rows are loaded and deleted one at a time; if a delete fails partway,
					// earlier rows stay deleted and only the failure message is shown.
					List<LookThroughBean> list = dao.queryForAll();
					for (LookThroughBean bean : list) {
						dao.delete(bean);
					}
					ToastUtil.showMessage(R.string.text_clear_success);
					ActLookThroughHistory.this.vBottom.setVisibility(View.GONE);
					ActLookThroughHistory.this.llEmpty.setVisibility(View.VISIBLE);
					// The in-memory list is emptied here instead of querying again, since the
					// table was just cleared.
					mListData.clear();
					mAdapter.notifyDataSetChanged();
				} catch (SQLException e) {
					ToastUtil.showMessage(R.string.text_clear_fail);
				}
				// The dialog is dismissed after both success and failure.
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	// 列表时使用的Item类
	class ViewHolder {
		/**
		 * The holder reuses the search-result row layout; the old price, count and checkbox views
		 * are hidden in the constructor because history rows do not use them.
		 */
		public TextView tvTitle, tvDesc, tvPriceOld, tvPriceNow, tvDate,
				tvNum;
		public CheckBox cbSelect;
		public ImageView ivImg;

		public ViewHolder(View v) {
			ivImg = (ImageView) v.findViewById(R.id.iv_image);
			cbSelect = (CheckBox) v.findViewById(R.id.cb_orderSelected);
			tvTitle = (TextView) v.findViewById(R.id.tv_title);
			tvDesc = (TextView) v.findViewById(R.id.tv_desc);
			tvPriceOld = (TextView) v.findViewById(R.id.tv_priceOld);
			tvPriceNow = (TextView) v.findViewById(R.id.tv_priceNow);
			tvDate = (TextView) v.findViewById(R.id.tv_date);
			tvNum = (TextView) v.findViewById(R.id.tv_num);
			tvPriceOld.setVisibility(View.GONE);
			tvNum.setVisibility(View.GONE);
			cbSelect.setVisibility(View.GONE);
		}
	}
}
