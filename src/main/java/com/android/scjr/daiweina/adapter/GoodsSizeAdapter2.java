/*
 * Groups SKU beans by sku name into categories, one list row per category, each backed by a
 * SelectColorAndSizeAdapter2 whose item views are laid out four to a TableRow. When a child
 * reports a choice through onChoose, a background thread works out which values in the other
 * categories still combine with the chosen one, refreshes every child and broadcasts
 * ChanageReceiver. The broadcast carries the "!ischoseOver" extra while some category still has no
 * choice. mValueList indexes beans by "name:value" so that check sees every SKU sharing a value.
 */
package com.android.scjr.daiweina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.Product1SkusBean;
import com.android.scjr.daiweina.util.Utility;
import com.android.scjr.daiweina.view.MyGridView;
import com.android.scjr.zsgz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsSizeAdapter2 extends BaseAdapter implements SelectColorAndSizeAdapter2.ChooseListener {

	private Context mContext;

	/** 按类别分开的产品信息 */
	public List<ArrayList<Product1SkusBean>> mCategorys = new ArrayList<ArrayList<Product1SkusBean>>();
	/** 子选集合 */
	private List<SelectColorAndSizeAdapter2> mChildAdapters = new ArrayList<SelectColorAndSizeAdapter2>();
	/** 按类别和值分开的产品信息 */
	private HashMap<String, ArrayList<Product1SkusBean>> mValueList = new HashMap<String, ArrayList<Product1SkusBean>>();

	/**
	 * Raised and lowered by the calc thread while it holds the mChildAdapters lock, so a nonzero
	 * value means a recalculation is running.
	 */
	public volatile int mDealCount = 0;

	/**
	 * Categories are built once, here; later changes to the passed list are not picked up.
	 */
	public GoodsSizeAdapter2(Context ctx, ArrayList<Product1SkusBean> beans) {
		this.mContext = ctx;
		dealToCategorys(beans);
	}

	@Override
	public int getCount() {
		return mCategorys.size();
	}

	@Override
	public SelectColorAndSizeAdapter2 getItem(int position) {
		// Valid only for positions whose row getView has already built, since child adapters are
		// appended there.
		return mChildAdapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 选项行只建一次，留在建它的那一类的视图里：别的类别的视图不复用
		if (convertView == null || ((ViewHolder) convertView.getTag()).position != position) {
			viewHolder = new ViewHolder();
			viewHolder.position = position;
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dialogsize, null);
			viewHolder.gv_colors = (MyGridView) convertView
					.findViewById(R.id.gv_colors);
			viewHolder.tb_colors = (TableLayout) convertView
					.findViewById(R.id.tb_colors);
			viewHolder.color = (TextView) convertView.findViewById(R.id.color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArrayList<Product1SkusBean> childBeans = mCategorys.get(position);
		if (childBeans != null && childBeans.size() > 0) {
			Product1SkusBean childBean = childBeans.get(0);
			viewHolder.color.setText(childBean.getSkuName());
			// Once this category's adapter exists only the grid is rebound; its table rows were
			// added when this view was built and stay in it.
			if (mChildAdapters.size() > position) {
				viewHolder.gv_colors.setAdapter(mChildAdapters.get(position));
			} else {
				SelectColorAndSizeAdapter2 childAdapter = new SelectColorAndSizeAdapter2(
						mContext);
				childAdapter.resetAdapter(childBeans);
				childAdapter.setChooseListener(this);
				synchronized (mChildAdapters) {
					mChildAdapters.add(childAdapter);
				}

				// 每行放4个选项
				TableRow row = null;
				// Screen width minus 50 pixels, split into four columns with integer division; for
				// example 1080 gives 1030 / 4 = 257 per cell.
				int width = ((Activity) mContext).getWindowManager()
						.getDefaultDisplay().getWidth() - 50;
				width = width / 4;
				// For six items, i=1 starts a row, 2 and 3 join it, 4 completes it and adds it to
				// the table; 5 starts a new row and 6, the last item, adds it with two cells.
				for (int i = 1; i <= childBeans.size(); i++) {
					if (i % 4 == 0 || i == childBeans.size()) {
						if (row == null) {
							row = new TableRow(mContext);
						}
						row.addView(childAdapter.getItemView(i - 1, null, null),
								width, ViewGroup.LayoutParams.WRAP_CONTENT);
						viewHolder.tb_colors.addView(row);
						row = null;
					} else {
						if (i % 4 == 1) {
							if (row == null) {
								row = new TableRow(mContext);
							}
							row.addView(
									childAdapter.getItemView(i - 1, null, null),
									width, ViewGroup.LayoutParams.WRAP_CONTENT);
						} else {
							row.addView(
									childAdapter.getItemView(i - 1, null, null),
									width, ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}
				}

			}
			// Run on every bind so the nested grid is tall enough for all its cells.
			Utility.setGrideViewHeightBasedOnChildren(viewHolder.gv_colors);
		}
		return convertView;
	}

	@Override
	public synchronized void onChoose(final Product1SkusBean bean,
			final SelectColorAndSizeAdapter2 currAdapter) {

		// The synchronized method only guards starting the thread; the lock on mChildAdapters
		// keeps recalculations from overlapping each other and the adapter appends in getView.
		new Thread("calc") {

			@Override
			public void run() {
				synchronized (mChildAdapters) {
					mDealCount++;
					changeViews(currAdapter);
					int count = 0;
					for (SelectColorAndSizeAdapter2 adapter : mChildAdapters) {
						if (adapter.getmCurrBean() != null) {
							count++;
						}
					}
					// Complete when every category's adapter has a current bean; with two
					// categories and only one chosen, the broadcast goes out with the extra.
					if (count == mCategorys.size()) {
						Intent intent = new Intent(
								"com.android.scsd.daiweina.view.ChanageReceiver");
						mContext.sendBroadcast(intent);
					} else {
						Intent intent = new Intent(
								"com.android.scsd.daiweina.view.ChanageReceiver");
						intent.putExtra("!ischoseOver", "");
						mContext.sendBroadcast(intent);
					}

					mDealCount--;
				}
			}
		}.start();
	}

	/**
	 * 将产品信息按类别分开
	 */
	private void dealToCategorys(ArrayList<Product1SkusBean> beans) {
		// A null list leaves no categories. A bean joins an existing category only when no bean
		// there has the same name and string value, so each category holds distinct values in
		// first-seen order.
		if (beans != null) {
			for (Product1SkusBean bean : beans) {
				// 判断是否在mCategorys中存在，不存在则添加
				boolean hadCategory = false;
				boolean hadThisBean = false;
				for (ArrayList<Product1SkusBean> categoryList : mCategorys) {
					for (Product1SkusBean b : categoryList) {
						if (TextUtils.equals(bean.getSkuName(), b.getSkuName())) {
							hadCategory = true;
						}
						if (TextUtils.equals(bean.getSkuName(), b.getSkuName())
								&& TextUtils.equals(bean.getSKUStrValue(),
										b.getSKUStrValue())) {
							hadThisBean = true;
							if (hadCategory) {
								break;
							}
						}
					}
					if (hadCategory && hadThisBean) {
						break;
					}
				}
				if (!hadCategory) {
					ArrayList<Product1SkusBean> list = new ArrayList<Product1SkusBean>();
					list.add(bean);
					mCategorys.add(list);
				} else if (!hadThisBean) {
					for (ArrayList<Product1SkusBean> categoryList : mCategorys) {
						if (TextUtils.equals(categoryList.get(0).getSkuName(),
								bean.getSkuName())) {
							categoryList.add(bean);
						}
					}
				}

				// 向valueList添加bean
				if (mValueList.containsKey(bean.getSkuName() + ":" + bean.getSKUStrValue())) {
					ArrayList<Product1SkusBean> list = mValueList.get(bean
							.getSkuName() + ":" + bean.getSKUStrValue());
					list.add(bean);
				} else {
					ArrayList<Product1SkusBean> list = new ArrayList<Product1SkusBean>();
					list.add(bean);
					mValueList.put(bean.getSkuName() + ":" + bean.getSKUStrValue(), list);
				}
			}
		}
	}

	/**
	 * 刷新未点击模块
	 */
	private void changeViews(SelectColorAndSizeAdapter2 currAdapter) {
		// Only the bean chosen in currAdapter drives the state update below; the other selected
		// beans are collected but not used to enable or disable values.
		ArrayList<SelectColorAndSizeAdapter2> noSelectedAdapters = new ArrayList<SelectColorAndSizeAdapter2>();
		List<Product1SkusBean> selectedBeans = new ArrayList<Product1SkusBean>();
		for (SelectColorAndSizeAdapter2 adapter : mChildAdapters) {
			Product1SkusBean bean = adapter.getmCurrBean();
			if (bean != null) {
				selectedBeans.add(bean);
			} else {
				noSelectedAdapters.add(adapter);
			}
		}

		for (Product1SkusBean bean : selectedBeans) {
			if (bean == currAdapter.getmCurrBean()) {
				for (SelectColorAndSizeAdapter2 a : mChildAdapters) {
					if (a != currAdapter) {
						// Value b stays NORMAL if any SKU carrying the chosen value lists, after
						// its first id part, the value id of some SKU carrying b; otherwise it
						// becomes DISABLED. For example a chosen SKU "p_1_5" keeps a value whose
						// id is 5 enabled.
						for (Product1SkusBean b : a.mListData) {
							ArrayList<Product1SkusBean> otherValueList = mValueList
									.get(b.getSkuName() + ":" + b.getSKUStrValue());
							ArrayList<Product1SkusBean> currValueList = mValueList
									.get(bean.getSkuName() + ":" + bean.getSKUStrValue());
							boolean disable = true;
							for (Product1SkusBean currValue : currValueList) {
								String[] ids = currValue.getSkuId().split("_");
								for (Product1SkusBean otherValue : otherValueList) {
									for (int i = 1; i < ids.length; i++) {
										if (TextUtils
												.equals(ids[i],
														String.valueOf(otherValue
																.getSkuValueId()))) {
											disable = false;
											break;
										}
									}
									if (!disable) {
										break;
									}
								}
							}
							if (disable) {
								b.setState(SelectColorAndSizeAdapter2.ChooseState.DISABLED);
							} else {
								b.setState(SelectColorAndSizeAdapter2.ChooseState.NORMAL);
							}
						}
					}
				}
			}
		}

		// The clicked child is refreshed with true and every other child with false.
		for (SelectColorAndSizeAdapter2 adapter : mChildAdapters) {
			if (adapter == currAdapter) {
				adapter.notifyViews(true);
			} else {
				adapter.notifyViews(false);
			}
		}
	}

	private class ViewHolder {
		private int position;
		private MyGridView gv_colors;
		private TableLayout tb_colors;
		private TextView color;
	}

	/**
	 * Returns the live list; the calc thread iterates it under synchronized on this same list.
	 */
	public List<SelectColorAndSizeAdapter2> getmChildAdapters() {
		return mChildAdapters;
	}

}
