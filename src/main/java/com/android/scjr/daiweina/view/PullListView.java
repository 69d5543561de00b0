/*
 * ListView with a pull-down header and a load-more footer. Dragging down at the top grows the
 * header; past its full height the state turns READY, and releasing then starts a refresh, while a
 * shorter pull springs back. The caller must call onRefreshFinish and onLoadFinish when its work
 * ends, because until then new refresh drags and further load-more requests are ignored. Load more
 * runs from a footer tap or from scrolling to the end, and only while setPullLoadEnable(true) is
 * in force.
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.scjr.zsgz.R;

/**
 * 下拉刷新、上拉加载更多的 ListView
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullListViewListener {
		void onPullRefresh();

		void onPullLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private PullListViewListener mListener;
	private View mHeaderContainer, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderText, mFooterText;
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;
	private boolean mLoadEnable, mLoading;
	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.view_pull_header, null);
		mHeaderContainer = header.findViewById(R.id.view_pull_header_container);
		mHeaderProgress = header.findViewById(R.id.view_pull_header_progress);
		mHeaderText = (TextView) header.findViewById(R.id.view_pull_header_text);
		// The header's full height is read from the content view's layout params, so the layout
		// needs a fixed height there.
		mHeaderHeight = header.findViewById(R.id.view_pull_header_content).getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.view_pull_footer, null);
		mFooterContent = footer.findViewById(R.id.view_pull_footer_content);
		mFooterProgress = footer.findViewById(R.id.view_pull_footer_progress);
		mFooterText = (TextView) footer.findViewById(R.id.view_pull_footer_text);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Registered through super; a later setOnScrollListener call replaces this listener and
		// ends scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	public void setPullListener(PullListViewListener listener) {
		mListener = listener;
	}

	/** 显示刷新状态并回调 onPullRefresh */
	public void startOnRefresh() {
		setState(STATE_REFRESHING);
		setVisibleHeight(mHeaderHeight);
		setSelection(0);
		if (mListener != null) {
			mListener.onPullRefresh();
		}
	}

	public void onRefreshFinish() {
		if (mState == STATE_REFRESHING) {
			setState(STATE_NORMAL);
		}
		resetHeaderHeight();
	}

	public void onLoadFinish() {
		mLoading = false;
		updateFooter();
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		updateFooter();
	}

	/** 头部恢复到当前状态对应的高度 */
	public void resetHeaderHeight() {
		setVisibleHeight(mState == STATE_REFRESHING ? mHeaderHeight : 0);
	}

	private void setVisibleHeight(int height) {
		// Negative heights are clamped to 0, which hides the header.
		mHeaderContainer.getLayoutParams().height = Math.max(0, height);
		mHeaderContainer.requestLayout();
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setState(int state) {
		mState = state;
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		mHeaderText.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_READY ? "松开刷新" : "下拉刷新");
	}

	private void startLoadMore() {
		if (!mLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onPullLoadMore();
		}
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mLoadEnable ? VISIBLE : GONE);
		mFooterProgress.setVisibility(mLoading ? VISIBLE : GONE);
		mFooterText.setText(mLoading ? "正在加载..." : "查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that no gesture is in progress. If the first event seen is not ACTION_DOWN, the
		// position is still taken from it, so dy starts at 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mState != STATE_REFRESHING && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || dy > 0)) {
				// The 1.8 divisor adds resistance: a 90-pixel drag grows the header by 50 pixels.
				setVisibleHeight(getVisibleHeight() + (int) (dy / 1.8f));
				setState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned at its first row while the header changes size.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mState == STATE_READY) {
				startOnRefresh();
			} else {
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑到底部时加载更多
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
