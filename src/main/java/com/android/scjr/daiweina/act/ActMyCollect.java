/*
 * Shows the signed-in user's saved products, fetched from the server 15 per page with
 * pull-to-refresh and load-more paging tracked in mPageIndex. A title-bar button toggles edit
 * mode, which shows a checkbox on each row and a bottom bar with select-all and delete. Each
 * bean's selected flag is the shared state: row checkboxes and select-all write it, and
 * refreshCount counts it to update the delete label and the select-all box. Deleting posts the
 * chosen collection ids joined by commas and then reloads from page 1.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.bean.CollectEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;

/**
 * @Title: ActMyCollect
 * @Package com.android.scjr.daiweina.act
 * @Description: 我的收藏
 */
public class ActMyCollect extends SCJRListActivity<CollectEntity.CollectBean> implements PullListView.PullListViewListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View vBottom;
	private CheckBox cbSelectAll;
	private TextView tvDelete;
	/**
	 * Toggled by the title-bar button; it decides whether rows show checkboxes and whether a row
	 * click selects or opens the product. refreshCount resets it when the list is empty.
	 */
	private boolean isEditing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	// 初始化界面
	private void initView() {
		mTitleBar.setTitle(R.string.title_mycollect);
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setIconOnClickListener(this);
		vBottom = LayoutInflater.from(this).inflate(R.layout.bottom_mycollect, null);
		cbSelectAll = (CheckBox) vBottom.findViewById(R.id.cb_selectAll);
		cbSelectAll.setOnCheckedChangeListener(this);
		tvDelete = (TextView) vBottom.findViewById(R.id.tv_delete);
		tvDelete.setEnabled(false);
		tvDelete.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.layout_bottom)).addView(vBottom);
		vBottom.setVisibility(View.GONE);
		// 列表
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setPullListener(this);
		// Only the first load is started here; later loads come from the pull listener callbacks.
		mListView.startOnRefresh();
	}

	// 请求数据
	private void loadData() {
		// The URL is the base path, then the user id, the page size 15 and the page, e.g. user 42
		// on page 2 gives ".../GetMyCollections/42/15/2".
		HttpClientAsync client = HttpClientAsync.getInstance();
		// 每页15条
		String url = HttpUrl.getUrl("api/Member/GetMyCollections/") + ShareCookie.getUserId() + "/"
				+ 15 + "/" + mPageIndex;
		client.get(url, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object result) {
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
				CollectEntity entity = (CollectEntity) result;
				if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
					mAdapter.putData(entity.getData());
					// The label is only set to "编辑" outside edit mode, so a reload while editing
					// keeps "完成".
					if (!isEditing) {
						mTitleBar.setMoreText("编辑");
					}
					mTitleBar.setMoreOnClickListener(ActMyCollect.this);
				} else {
					// An empty answer clears the list only for page 1; on later pages it means no
					// more data, and the rows already shown stay.
					if (mPageIndex == 1) {
						mListData.clear();
						mAdapter.notifyDataSetChanged();
					}
					ToastUtil.showMessage(R.string.text_no_data);
				}
				refreshCount();
			}

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpFailure(Exception error, String msg) {
				if (!TextUtils.isEmpty(msg)) {
					ToastUtil.showMessage(msg);
				} else {
					ToastUtil.showMessage(R.string.text_get_data_fail);
				}
				// The page index is rolled back after a failed load-more, so the next attempt asks
				// for the same page again; page 1 is never decremented.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
				refreshCount();
			}
		}, CollectEntity.class);
	}

	// 刷新
	@Override
	public void onPullRefresh() {
		mPageIndex = 1;
		loadData();
	}

	// 加载更多
	@Override
	public void onPullLoadMore() {
		// 每次加载下一页
		mPageIndex += 1;
		loadData();
	}

	DecimalFormat fnum = new DecimalFormat("##0.00");

	// 列表内容
	@SuppressWarnings("deprecation")
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_mycollect, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkboxes follow isEditing on each bind; toggling edit mode calls
		// notifyDataSetChanged to rebind every row.
		if (isEditing) {
			holder.cbSelected.setVisibility(View.VISIBLE);
		} else {
			holder.cbSelected.setVisibility(View.GONE);
		}
		// 填充数据
		CollectEntity.CollectBean bean = mAdapter.getItem(position);
		if (bean != null) {
			holder.tvTitle.setText(bean.getProductName());
			holder.tvPrice.setText("￥" + fnum.format(bean.getSalePrice()));
			if (!TextUtils.isEmpty(bean.getProductImage())) {
				mImageLoader.loadImage(bean.getProductImage(), holder.ivImg);
			}
			// The tag is set before setChecked, so a listener left on a recycled checkbox writes
			// the current bean's own value back to that bean.
			holder.cbSelected.setTag(bean);
			holder.cbSelected.setChecked(bean.isSelected());
			holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CollectEntity.CollectBean b = (CollectEntity.CollectBean) buttonView.getTag();
					b.setSelected(isChecked);
					refreshCount();
				}
			});
			convertView.setTag(R.drawable.ic_logo, bean);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode a row click clicks the row's checkbox, which runs its checked
					// listener and refreshCount, instead of opening the product.
					if (isEditing) {
						ViewHolder h = (ViewHolder) v.getTag();
						h.cbSelected.performClick();
					} else {
						CollectEntity.CollectBean b = (CollectEntity.CollectBean) v.getTag(R.drawable.ic_logo);
						// 进入商品详情
						Intent intent = new Intent(ActMyCollect.this, ActGoodsDetail.class);
						intent.putExtra("id", b.getProductId());
						startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_navigation_icon) {
			onBackPressed();
		} else if (v.getId() == R.id.id_titie_rel_more) {
			// The button shows "完成" while editing and "编辑" otherwise, and the bottom bar is shown
			// only in edit mode.
			if (isEditing) {
				mTitleBar.setMoreText("编辑");
				vBottom.setVisibility(View.GONE);
			} else {
				mTitleBar.setMoreText("完成");
				vBottom.setVisibility(View.VISIBLE);
			}
			isEditing = !isEditing;
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.tv_delete) {
			doDeleteAction();
		}
	}

	// 刷新
	private void refreshCount() {
		// Counts selected beans in mListData, e.g. 2 of 3 selected gives "删除(2)" with select-all
		// unchecked, and 3 of 3 checks select-all.
		int count = 0;
		// 计算选择个数
		for (CollectEntity.CollectBean bean : mListData) {
			if (bean.isSelected()) {
				count += 1;
			}
		}
		// 更新删除按钮和全选按钮
		if (count == 0) {
			tvDelete.setText("删除");
			tvDelete.setEnabled(false);
			// A tag is set before unchecking select-all so onCheckedChanged treats the change as
			// coming from code and leaves each item's selection as it is.
			cbSelectAll.setTag(false);
			cbSelectAll.setChecked(false);
		} else {
			if (count < mListData.size()) {
				cbSelectAll.setTag(false);
				cbSelectAll.setChecked(false);
			} else if (count == mListData.size()) {
				cbSelectAll.setChecked(true);
			}
			tvDelete.setText("删除(" + count + ")");
			tvDelete.setEnabled(true);
		}
		// 列表空
		if (mAdapter.getCount() <= 0) {
			isEditing = false;
			vBottom.setVisibility(View.GONE);
			mTitleBar.setMoreText("");
			mTitleBar.setMoreOnClickListener(null);
		}
	}

	// 全选按钮选择
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A null tag means the user changed the box, so every item follows it; a tag means
		// refreshCount unchecked it, and only a check is then applied to all. E.g. deselecting one
		// of three rows unchecks select-all with the tag set, and the other two stay selected.
		Object object = buttonView.getTag();
		// tag不为空是代码设置的取消选中，不改变各项的选择状态
		if (object == null || isChecked) {
			for (CollectEntity.CollectBean bean : mListData) {
				bean.setSelected(isChecked);
			}
			mAdapter.notifyDataSetChanged();
		}
		// The tag is cleared after each change, so the next uncheck by the user deselects every
		// item again.
		cbSelectAll.setTag(null);
	}

	// 删除收藏
	private void doDeleteAction() {
		// Selected collection ids are joined with commas; the trailing comma is cut off below,
		// e.g. ids 7 and 9 give "7,9".
		int count = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mListData.size(); i++) {
			CollectEntity.CollectBean bean = mListData.get(i);
			if (bean.isSelected()) {
				count += 1;
				sb.append(bean.getCollectionId() + ",");
			}
		}
		// With nothing selected no request is sent.
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
			// post操作
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("CollectionId", sb.toString());
			// The count is copied into a final local so the callback can compare it with the
			// adapter size.
			final int deleteCount = count;
			client.post(HttpUrl.getUrl("api/Member/DeleteCollecion"), params, "application/json", new HttpCallBack() {

				@Override
				public void onHttpSuccess(Object result) {
					dismissWaitingDialog();
					ToastUtil.showMessage(R.string.text_action_success);
					// 全选删除，置空界面
					if (deleteCount == mAdapter.getCount()) {
						mListData.clear();
						mAdapter.notifyDataSetChanged();
					}
					// 刷新数据显示最新的
					mPageIndex = 1;
					// Reloading from page 1 makes the list match the server after the deletion;
					// the load then calls refreshCount to update the delete label and select-all.
					loadData();
				}

				@Override
				public void onHttpStarted() {
					showWaitingDialog();
				}

				@Override
				public void onHttpFailure(Exception error, String msg) {
					ActMyCollect.this.dismissWaitingDialog();
					if (!StringUtil.isEmpty(msg)) {
						ToastUtil.showMessage(msg);
					} else {
						ToastUtil.showMessage(R.string.text_action_fail);
					}
				}
			}, BaseEntity.class);
		}
	}

	// 列表使用Item
	class ViewHolder {
		/**
		 * Holds a row's views; the holder is stored as the row's plain tag, and the bean goes
		 * under a keyed tag.
		 */
		public ImageView ivImg;
		public CheckBox cbSelected;
		public TextView tvTitle, tvDate, tvPrice;

		public ViewHolder(View v) {
			cbSelected = (CheckBox) v.findViewById(R.id.cb_selected);
			ivImg = (ImageView) v.findViewById(R.id.iv_image);
			tvTitle = (TextView) v.findViewById(R.id.tv_title);
			tvPrice = (TextView) v.findViewById(R.id.tv_price);
			tvDate = (TextView) v.findViewById(R.id.tv_date);
		}
	}
}
