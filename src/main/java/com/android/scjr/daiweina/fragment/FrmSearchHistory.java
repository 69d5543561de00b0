/*
 * Shows saved search keywords from a local ORMLite table, newest first, and lets the user rerun a
 * search or clear the whole history. onCreateView adds a hidden clear-button footer and an
 * empty-state text to the base layout. loadData switches between footer plus list and the empty
 * text depending on what the query returns. Tapping a row saves the key again with the current
 * time and then opens the search result screen. The database helper is acquired lazily and
 * released in onDestroy.
 */
package com.android.scjr.daiweina.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActSearchResult;
import com.android.scjr.daiweina.bean.SearchKeyBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 * 
 */
public class FrmSearchHistory extends SCJRListFragment<SearchKeyBean> implements
		PullListView.PullListViewListener, View.OnClickListener {
	private View vBottom;
	private Button mBtnClear;
	private TextView mTvEmpty;
	/**
	 * Null means no helper is held; set by getHelper or saveSearchKey and reset in onDestroy after
	 * release.
	 */
	private SaveDbHelper dataHelper = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar.setVisibility(View.GONE);

		mListView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.line_horizontal_gray)));
		mListView.setBackgroundColor(Color.WHITE);

		mListView.setPullListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
		
		// The footer is inflated on its own and appended to the base layout's layout_bottom
		// container; it stays hidden until loadData finds rows.
		vBottom = LayoutInflater.from(getActivity()).inflate(
				R.layout.bottom_lookthrough, null);
		
		mTvEmpty=(TextView) view.findViewById(R.id.tv_content);
		mTvEmpty.setText("暂无历史记录！");
		
		vBottom.setVisibility(View.GONE);
		mBtnClear = (Button) vBottom.findViewById(R.id.btn_clearLookThrough);
		mBtnClear.setText("清 除 我 的 搜 索 记 录");
		mBtnClear.setOnClickListener(this);
		
		LinearLayout layoutBottom=(LinearLayout) view.findViewById(R.id.layout_bottom);
		layoutBottom.addView(vBottom);
		
		
		
		return view;
	}
	
	@Override
	public void onResume() {
		// The refresh is started on each resume rather than once at creation.
		mListView.startOnRefresh();
		super.onResume();
	}

	private void loadData() {
		try {

			Dao<SearchKeyBean, Integer> dao = getHelper().getSearchDao();
			QueryBuilder<SearchKeyBean, Integer> qBuilder = dao.queryBuilder();
			// Descending by date puts the most recently saved key first, since saveSearchKey
			// stamps each save with the current time.
			qBuilder.orderBy("date", false);
			List<SearchKeyBean> list = qBuilder.query();
			if (list != null && list.size() > 0) {
				mAdapter.putData(list, 0);
				vBottom.setVisibility(View.VISIBLE);
				mTvEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				// An empty list is still pushed so rows from an earlier load do not linger, and
				// the list is hidden in favour of the empty text.
				mAdapter.putData(new ArrayList<SearchKeyBean>(), 0);
				vBottom.setVisibility(View.GONE);
				mTvEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

		} catch (SQLException e) {
			// On a query failure only the footer is hidden; the list and empty text keep whatever
			// visibility they had.
			vBottom.setVisibility(View.GONE);
		}
		// Both indicators are ended on every path, since either pull callback may have started
		// this load.
		mListView.onLoadFinish();
		mListView.onRefreshFinish();
	}

	public SaveDbHelper getHelper() {
		// Each helper fetched here must be matched by the releaseHelper call in onDestroy.
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(getActivity(),
					SaveDbHelper.class);
		}
		return dataHelper;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing only when a helper was obtained keeps acquire and release balanced.
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

	@Override
	protected View getItemView(int position, View v, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.item_news,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.tvTitle = (TextView) v.findViewById(R.id.tv_name);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}

		final SearchKeyBean item = mAdapter.getItem(position);
		mViewHolder.tvTitle.setText(item.getKey());

		// As in FrmRank, the bean is tagged under a resource-id key so the ViewHolder tag is kept
		// and a recycled row acts on its current key.
		v.setTag(R.drawable.ic_logo, item);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchKeyBean bean = (SearchKeyBean) v
						.getTag(R.drawable.ic_logo);
				// Saving again refreshes the key's timestamp, so it moves to the top on the next
				// load.
				saveSearchKey(bean.getKey());
				Intent intent = new Intent(getActivity(),
						ActSearchResult.class);
				intent.putExtra(Constant.OBJECT, bean.getKey());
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

	@Override
	public void onClick(View v) {
		if (v == mBtnClear) {
			clearHistory();
		}

	}

	private void clearHistory() {
		showDialogMessage("确认清除搜索记录？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {

							Dao<SearchKeyBean, Integer> dao = getHelper()
									.getSearchDao();
							// Rows are deleted one at a time; if a delete throws partway, earlier
							// deletes remain done, only the failure toast shows and the on-screen
							// list is left as it was.
							List<SearchKeyBean> list = dao.queryForAll();
							for (SearchKeyBean bean : list) {
								dao.delete(bean);
							}
							ToastUtil.showMessage(R.string.text_clear_success);
							vBottom.setVisibility(View.GONE);
							// The base class's mListData is emptied and the adapter notified
							// directly, instead of querying the database again.
							mListData.clear();
							mAdapter.notifyDataSetChanged();
							mTvEmpty.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} catch (SQLException e) {
							ToastUtil.showMessage(R.string.text_clear_fail);

						}
						// The dialog is dismissed after both success and failure.
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					// The negative choice takes no action.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

	}
	
	//保存搜索关键字
	private void saveSearchKey(String key){
		// Null or empty keys are not saved.
		if(!TextUtils.isEmpty(key)){
			// Same lazy acquisition as getHelper; the helper is released in onDestroy.
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(getActivity(),
						SaveDbHelper.class);
			}
			try {
				
				Dao<SearchKeyBean, Integer> dao = dataHelper.getDao(SearchKeyBean.class);
				// Existing rows with this key are deleted before the insert, so each key is stored
				// once with its latest date. For example, saving "shoes" twice leaves one row
				// stamped with the second save time.
				List<SearchKeyBean> list=dao.queryForEq("key",key);
				for(SearchKeyBean bean:list){
					dao.delete(bean);
				}
				SearchKeyBean bean=new SearchKeyBean();
				bean.setKey(key);
				bean.setDate(System.currentTimeMillis());
				dao.create(bean);
			} catch (SQLException e) {
				// A failed save is only logged, and the caller still opens the search.
				Log.e("FrmSearchHistory", "search key not saved", e);
			}
		}
	}
}
