/*
 * Builds one list row per distinct sku name for choosing a product variant, with each row's values
 * shown in a grid through SelectColorAndSizeAdapter. Choices live in inIds (type id to value id)
 * and inNames (name to string value). A click stores the choice, records its type in bigName and
 * calls initData, which rebuilds the groups with getmsg and refreshes the list. getmsg marks each
 * value as choosable or not and can drop a saved choice that no longer fits. When every name has
 * an entry in inIds, a ChanageReceiver broadcast is sent.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.Product1SkusBean;
import com.android.scjr.daiweina.util.Utility;
import com.android.scjr.daiweina.view.MyGridView;
import com.android.scjr.zsgz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GoodsSizeAdapter extends BaseAdapter {

	/**
	 * Result of getmsg: one single-entry map per distinct sku name, in first-seen order, from that
	 * name to its de-duplicated value beans.
	 */
	private ArrayList<HashMap<String, ArrayList<Product1SkusBean>>> lists;

	private Context mContext;

	/**
	 * Distinct sku names rebuilt by getmsg; its size is compared with inIds to decide whether
	 * every group has a choice.
	 */
	public ArrayList<String> names = new ArrayList<String>();
	/**
	 * Shared with every child grid adapter, and changed by clicks, by clearList and by getmsg.
	 */
	public HashMap<String, String> inIds = new HashMap<String, String>();
	public HashMap<String, String> inNames = new HashMap<String, String>();
	/**
	 * Type id of the most recently clicked group; it stays empty until the first click.
	 */
	private String bigName = "";
	private ArrayList<Product1SkusBean> list;

	public GoodsSizeAdapter(Context ctx) {
		this.mContext = ctx;
	}

	public void initData(ArrayList<Product1SkusBean> list) {
		this.list = list;
		// 在UI线程算：names、inIds不被后台线程改，点击后的选完判断读到的是刷新后的值
		MyTask task = new MyTask(list, bigName);
		// doInBackground and onPostExecute are called directly, so lists is replaced before
		// initData returns.
		task.onPostExecute(task.doInBackground());
	}

	/**
	 * Keeps first-occurrence order and skips null beans; for example names Color, Size, Color give
	 * [Color, Size].
	 */
	private ArrayList<String> getList(ArrayList<Product1SkusBean> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			Product1SkusBean bean = list.get(i);
			if (bean != null) {
				if (!names.contains(bean.getSkuName())) {
					names.add(bean.getSkuName());
				}
			}
		}
		return names;
	}

	/**
	 * Returns the chosen value ids in HashMap iteration order, which need not match the order of
	 * selection.
	 */
	private ArrayList<String> getSmallList() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> iter = inIds.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			String key = entry.getKey().toString();
			String value = inIds.get(key);
			list.add(value);
		}

		return list;
	}

	/**
	 * For each name it walks every bean carrying that name. The skuId split on "_" gives, from
	 * index 1 on, the value ids that SKU combines. Choosability is only worked out when some
	 * choice exists and the split has more than two parts; otherwise each new value is added as
	 * choosable.
	 */
	private ArrayList<HashMap<String, ArrayList<Product1SkusBean>>> getmsg(
			ArrayList<Product1SkusBean> list, HashMap<String, String> inIds,
			String bigName) {
		names = getList(list);
		ArrayList<HashMap<String, ArrayList<Product1SkusBean>>> mapList = new ArrayList<HashMap<String, ArrayList<Product1SkusBean>>>();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			HashMap<String, ArrayList<Product1SkusBean>> map = new HashMap<String, ArrayList<Product1SkusBean>>();
			ArrayList<Product1SkusBean> lists = new ArrayList<Product1SkusBean>();

			for (int j = 0; j < list.size(); j++) {
				Product1SkusBean bean = list.get(j);
				if (bean != null) {
					String skuId = bean.getSkuId();
					String nameId = String.valueOf(bean.getSkuTypeId());
					if (bean.getSkuName().equals(name)) {
						// 是否包含当前项
						boolean has = false;
						// has becomes true when a bean with the same string value is already in
						// this group's list, so the same value on several SKUs collapses to one
						// entry.
						boolean hasColl = false;
						// 包含当前项
						if (lists.size() > 0) {
							for (int k = 0; k < lists.size(); k++) {
								Product1SkusBean listedBean = lists.get(k);
								if (listedBean.getSKUStrValue().equals(
										bean.getSKUStrValue())) {
									has = true;
									break;
								}
							}
						}
						// For example "p_3_7" splits to [p, 3, 7], length 3, so the filtering
						// below runs; "p_3" has length 2 and skips it.
						String[] ids = skuId.split("_");
						if (inIds.size() > 0 && ids.length > 2) {
							// The group clicked last is always choosable through the else branch,
							// so the user can still switch values inside it.
							boolean isShow0 = bigName.equals(nameId);
							// 2、判断一下当前列表显示的数据是否一定要跟已经选择的大类一致
							if (!isShow0) {
								// a、判断之前是否已经选择过该大类
								if (inIds.containsKey(nameId)) {
									// 获取保存的数据
									String saveLittleId = inIds.get(nameId);

									// 是否重复保存了不需要显示的元素
									boolean canNewShow = false;
									// 该数据对应的数据实体
									for (int k = 0; k < list.size(); k++) {
										Product1SkusBean neBean = list.get(k);
										String s = String.valueOf(neBean
												.getSkuValueId());
										if (saveLittleId.equals(s)) {
											String skuid = neBean.getSkuId();

											Iterator<Map.Entry<String, String>> iter = inIds
													.entrySet().iterator();
											while (iter.hasNext()) {
												Map.Entry entry = iter.next();
												String key = entry.getKey()
														.toString();
												String value = inIds.get(key);
												if (!saveLittleId
														.equals(value)) {
													String[] newSkuids = skuid
															.split("_");

													for (int l = 1; l < newSkuids.length; l++) {
														String newSkuid = newSkuids[l];
														if (newSkuid
																.equals(value)) {
															canNewShow = true;
															break;
														}
													}
												}
											}

										}
										if (canNewShow) {
											break;
										}
									}
									// The saved choice for this group is kept only if the SKU of
									// the saved value also contains another chosen value id;
									// otherwise it is removed from inIds, and the completeness
									// check after initData then sees one choice fewer.
									if (!canNewShow) {
										inIds.remove(nameId);
									}
								}

								// a、获取选择的小类
								// b、已经选择的里面是否包含当前项
								for (int s = 1; s < ids.length; s++) {
									// The value becomes choosable when any value id in its SKU,
									// other than its own, is already among the chosen ids.
									String id = ids[s];
									if (inIds.containsValue(id)
											&& !id.equals(bean.getSkuValueId())) {
										hasColl = true;
										break;
									}
								}
							} else {
								// 当前
								hasColl = true;
							}

							if (hasColl) {
								bean.setCanChose(true);
							} else {
								bean.setCanChose(false);
							}
							// For a repeated string value, an earlier entry that is not choosable
							// is replaced by this bean, so the value shows as choosable if any of
							// its SKUs allows it.
							if (!has) {
								lists.add(bean);
							} else {
								for (int x = 0; x < lists.size(); x++) {
									Product1SkusBean sBean = lists.get(x);
									if (bean.getSKUStrValue().equals(
											sBean.getSKUStrValue())) {
										if (!sBean.isCanChose()) {
											lists.remove(x);
											lists.add(bean);
										}
									}
								}

							}
						} else {
							// With no choice yet, or a SKU id of fewer than three parts, each
							// distinct value is added as choosable.
							if (!has) {
								bean.setCanChose(true);
								lists.add(bean);
							}

						}
					}

				}

			}

			// Each group gets its own one-entry map; getView uses the key as the row title.
			map.put(name, lists);
			mapList.add(map);

		}
		return mapList;

	}

	@Override
	public int getCount() {
		// Zero until initData has run once.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public HashMap<String, ArrayList<Product1SkusBean>> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dialogsize, null);
			viewHolder.gv_colors = (MyGridView) convertView
					.findViewById(R.id.gv_colors);
			viewHolder.color = (TextView) convertView.findViewById(R.id.color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, ArrayList<Product1SkusBean>> map = getItem(position);
		if (map != null) {
			Iterator<Map.Entry<String, ArrayList<Product1SkusBean>>> iter = map
					.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<String, ArrayList<Product1SkusBean>> entry = iter
						.next();
				final Object key = entry.getKey();
				viewHolder.color.setText(key.toString());
				ArrayList<Product1SkusBean> values = map.get(key);
				// A new child adapter is made on every bind and given the shared inIds map, so
				// grid clicks write straight into this adapter's choices.
				final SelectColorAndSizeAdapter mColorAdapter = new SelectColorAndSizeAdapter(
						mContext, inIds);
				viewHolder.gv_colors.setAdapter(mColorAdapter);
				if (values != null && values.size() > 0) {

					mColorAdapter.resetAdapter(values);
					// Sized after the data is set so the grid nested in a list row shows all its
					// cells.
					Utility.setGrideViewHeightBasedOnChildren(viewHolder.gv_colors);

					mColorAdapter
							.setSizeClickListener(new SelectColorAndSizeAdapter.SizeClickListener() {

								@Override
								public void onSizeClick(int position) {
									Product1SkusBean bean = mColorAdapter.getItem(position);
									// 1、保存当前点击的数据
									String value = String.valueOf(bean.getSkuValueId());
									String name = String.valueOf(bean.getSkuTypeId());
									inIds.put(name, value);
									inNames.put(bean.getSkuName(), bean.getSKUStrValue());
									// On the recomputation that follows, getmsg treats this group
									// as always choosable.
									bigName = name;
									// initData runs before the completeness check because getmsg
									// may remove choices from inIds that no longer fit.
									initData(list);

									// For example, names [Color, Size] with both type ids in inIds
									// sends the broadcast; a single entry sends nothing.
									if (names.size() == inIds.size()) {
										Intent intent = new Intent(
												"com.android.scsd.daiweina.view.ChanageReceiver");
										mContext.sendBroadcast(intent);
									}

								}
							});
				}

			}

			return convertView;
		} else {
			return convertView;
		}
	}

	private class ViewHolder {
		private MyGridView gv_colors;
		private TextView color;
	}

	/**
	 * Clears only inIds; inNames, bigName and lists keep their values until the next initData.
	 */
	public void clearList() {
		if (inIds != null) {
			inIds.clear();
		}
	}

	/**
	 * Keeps the list and bigName passed to its constructor, while inIds is read from the adapter
	 * itself.
	 */
	private class MyTask
			extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, ArrayList<Product1SkusBean>>>> {

		private ArrayList<Product1SkusBean> list;
		private String bigName;

		public MyTask(ArrayList<Product1SkusBean> list, String bigName) {
			this.list = list;
			this.bigName = bigName;
		}

		@Override
		protected ArrayList<HashMap<String, ArrayList<Product1SkusBean>>> doInBackground(
				Void... params) {

			return getmsg(list, inIds, bigName);
		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, ArrayList<Product1SkusBean>>> result) {
			super.onPostExecute(result);
			if (result != null) {
				lists = result;
				notifyDataSetChanged();
			}
		}

	}

}
