/*
 * Shows a paged list of news titles for one news type, given by the LOGID extra, and opens the
 * article detail screen when a row is tapped. onCreate reads the extras, styles the list and
 * registers this activity as the pull listener before starting a refresh. Pull-to-refresh resets
 * mPageIndex to 1 and load-more increments it, and both call loadData. loadData asks for 15 items
 * of that page, adds the returned items to the adapter, and on failure restores the page index so
 * the same page is requested again.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.ArticleInfoEntity;
import com.android.scjr.daiweina.bean.NewsInfoBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

public class ActNewsList extends SCJRListActivity<NewsInfoBean> implements PullListView.PullListViewListener {
	/**
	 * Caches the title TextView of a row so findViewById runs only when a row is first inflated,
	 * not each time it is recycled.
	 */
	static class ViewHolder {
		private TextView tv_name;
	}

	/**
	 * -1 means no type was passed in, and onCreate then calls finish(); any other value becomes a
	 * segment of the request path.
	 */
	private int mNewsTypeId = -1;

	/**
	 * Set from the Constant.TAG extra and stays null when that extra is absent; it is passed on as
	 * Constant.TITLE to the detail screen.
	 */
	private String mTitle;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (intent.hasExtra(Constant.TAG)) {
			mTitle = intent.getStringExtra(Constant.TAG);
			mTitleBar.setTitle(mTitle);
		} else {
			mTitleBar.setTitle(R.string.activity_newslist);
		}

		if (intent.hasExtra(Constant.LOGID)) {
			mNewsTypeId = intent.getIntExtra(Constant.LOGID, -1);
		}

		if (mNewsTypeId == -1) {
			finish();
		}

		mTitleBar.setEnableBack(true);

		// The cast requires the list's parent to give it margin-capable layout params; the margins
		// are raw pixels, 10 on each side.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
		mlp.setMargins(10, 10, 10, 10);

		mListView.setLayoutParams(mlp);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setPullListener(this);

		// Called after setPullListener, so any refresh callback the list raises reaches this
		// activity's onPullRefresh.
		mListView.startOnRefresh();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.scjr.zsgz.SCJRListActivity#getItemView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_news, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rebinding runs on every call, for new and recycled rows alike, so a reused row shows the
		// bean at this position.
		NewsInfoBean bean = mAdapter.getItem(position);
		viewHolder.tv_name.setText(bean.getNewsTitle());
		// The bean is kept under a resource id key, the plain tag holds the ViewHolder
		convertView.setTag(R.drawable.ic_logo, bean);
		// The listener reads the bean from the view's keyed tag when clicked instead of capturing
		// the position, so it follows whatever the row shows at that moment.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsInfoBean b = (NewsInfoBean) v.getTag(R.drawable.ic_logo);
				Intent intent = new Intent(ActNewsList.this, ActArticleDetail.class);
				intent.putExtra(Constant.LOGID, b.getNewsId());
				intent.putExtra(Constant.TITLE, mTitle);
				ActNewsList.this.startActivity(intent);
			}
		});
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.scjr.daiweina.view.PullListView.PullListViewListener#onPullRefresh()
	 */
	@Override
	public void onPullRefresh() {
		// Restarting at page 1 also tells loadData that an empty reply should clear the rows
		// already shown.
		mPageIndex = 1;
		loadData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.scjr.daiweina.view.PullListView.PullListViewListener#onPullLoadMore()
	 */
	@Override
	public void onPullLoadMore() {
		// The page is advanced before the request goes out; onHttpFailure steps it back if the
		// load fails.
		mPageIndex++;
		loadData();
	}

	/**
	 * Loads one page of 15 news items of the current type.
	 */
	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The path is type, page size, page; for type 3 on page 2 it ends in
		// "api/News/GetNews/3/15/2".
		client.get(HttpUrl.getUrl("api/News/GetNews/") + mNewsTypeId + "/" + 15 + "/" + mPageIndex, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object result) {

				// Both finish calls run whichever gesture started the load, so the list always
				// leaves its refreshing or loading state.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();

				ArticleInfoEntity entity = (ArticleInfoEntity) result;
				if (entity != null && entity.getData() != null && entity.getData().size() > 0) {

					mAdapter.putData(entity.getData());
				} else {
					// Only an empty first page clears the list; on later pages the rows already
					// shown stay.
					if (mPageIndex == 1) {
						mListData.clear();
						mAdapter.notifyDataSetChanged();
					}
					ToastUtil.showMessage(R.string.text_no_data);
				}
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
				// A failed load-more on page 3 puts the index back to 2, so the next load-more
				// asks for page 3 again; page 1 is never lowered.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}
		}, ArticleInfoEntity.class);
	}

}
