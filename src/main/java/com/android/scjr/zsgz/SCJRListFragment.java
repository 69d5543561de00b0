/*
 * Fragment version of the pull-to-load list screen. onCreateView inflates the list layout, finds
 * the title bar, an empty-state text view and the PullListView, runs an optional header callback,
 * and attaches the inner adapter. The adapter keeps items in the fragment's mListData, replacing
 * them when mPageIndex is 1 and appending otherwise, and toggles pull-loading. showEmptyView and
 * initListView swap between the list and the empty text. Subclasses draw rows in getItemView and
 * manage mPageIndex.
 */
package com.android.scjr.zsgz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.view.PullListView;

import java.util.ArrayList;
import java.util.List;

public abstract class SCJRListFragment<T> extends SCJRBaseFragment {
    protected ListAdapter mAdapter;
    protected ImageLoader mImageLoader;
    protected List<T> mListData = new ArrayList<>();
    /**
     * mListView and tvEmpty are assigned only in onCreateView, so showEmptyView, initListView and
     * both putData methods rely on onCreateView having run.
     */
    protected PullListView mListView;
    private String mTitleName;
    private int mTotal;
    private TextView tvEmpty;
    protected int mPageIndex = 1;
    /**
     * Read only inside onCreateView, so setHeaderView has to be called before the view is created.
     */
    public AddHeaderViewCallBack addHeaderViewCallBack;

    public interface AddHeaderViewCallBack {
        void addHeaderView();
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.layout_listview, container, false);
        this.mImageLoader = new ImageLoader(getActivity(), R.drawable.img_loading_default);
        this.mAdapter = new ListAdapter(getActivity());
        this.mTitleBar = (AppTitleBar) v.findViewById(R.id.id_titlebar);
        this.tvEmpty = (TextView) v.findViewById(R.id.tv_content);
        this.mListView = (PullListView) v.findViewById(R.id.id_pull_listview);
        this.mListView.setHeaderDividersEnabled(false);
        this.mListView.setFooterDividersEnabled(false);
        this.mListView.setSelector(android.R.color.transparent);
        if (this.addHeaderViewCallBack != null) {
            this.addHeaderViewCallBack.addHeaderView();
        }
        this.mListView.setAdapter(this.mAdapter);
        return v;
    }

    /**
     * When StringUtil.isEmpty reports the text empty, nothing changes and the list stays visible;
     * initListView is the way back from the empty text to the list.
     */
    protected void showEmptyView(String txt) {
        if (!StringUtil.isEmpty(txt)) {
            this.mListView.setVisibility(View.GONE);
            this.tvEmpty.setVisibility(View.VISIBLE);
            this.tvEmpty.setText(txt);
        }
    }

    protected void initListView() {
        this.mListView.setVisibility(View.VISIBLE);
        this.tvEmpty.setVisibility(View.GONE);
    }

    public void setHeaderView(AddHeaderViewCallBack addHeaderViewCallBack) {
        this.addHeaderViewCallBack = addHeaderViewCallBack;
    }

    public class ListAdapter extends SimpleAdapter {
        /**
         * Empties the list regardless of mPageIndex and refreshes it, without changing the
         * pull-load state.
         */
        public void clearAdapter() {
            if (mListData != null) {
                mListData.clear();
                notifyDataSetChanged();
            }
        }

        public ListAdapter(Context context) {
            super(context, null, 0, null, null);
        }

        public void putData(List<T> datas, int total) {
            if (datas != null) {
                mTotal = total;
                if (mPageIndex == 1) {
                    mListData.clear();
                }
                mListData.addAll(datas);
                // Loading stays on while fewer items are held than total: 30 held of 40 keeps it
                // on, and 40 of 40 turns it off.
                if (mListData.size() < total) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        public void putData(List<T> datas) {
            // Clearing runs before the null check, so a null first page empties the list.
            // Otherwise the size of the new page, not the running total, decides whether loading
            // stays on.
            if (mPageIndex == 1) {
                mListData.clear();
            }
            if (datas != null) {
                mListData.addAll(datas);
                // a page shorter than 15 items is treated as the last one
                if (datas.size() < 15) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public T getItem(int position) {
            // Out-of-range positions return null rather than throwing, so callers must check for
            // null.
            if (position < 0 || position >= mListData.size()) {
                return null;
            }
            return mListData.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }
    }
}
