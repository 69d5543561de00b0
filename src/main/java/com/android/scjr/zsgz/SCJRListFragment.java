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
    protected List<T> mListData = new ArrayList();
    protected PullListView mListView;
    private String mTitleName;
    private int mTotal;
    private TextView tvEmpty;
    protected int mPageIndex = 1;
    public AddHeaderViewCallBack addHeaderViewCallBack;

    public interface AddHeaderViewCallBack {
        void addHeaderView();
    }

    protected abstract View getItemView(int i, View view, ViewGroup viewGroup);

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
        this.mListView.setSelector(17170445);
        if (this.addHeaderViewCallBack != null) {
            this.addHeaderViewCallBack.addHeaderView();
        }
        this.mListView.setAdapter(this.mAdapter);
        return v;
    }

    protected void showEmptyView(String txt) {
        if (!StringUtil.isEmpty(txt)) {
            this.mListView.setVisibility(8);
            this.tvEmpty.setVisibility(0);
            this.tvEmpty.setText(txt);
        }
    }

    protected void initListView() {
        this.mListView.setVisibility(0);
        this.tvEmpty.setVisibility(8);
    }

    public void setHeaderView(AddHeaderViewCallBack addHeaderViewCallBack) {
        this.addHeaderViewCallBack = addHeaderViewCallBack;
    }

    public class ListAdapter extends SimpleAdapter {
        public void clearAdapter() {
            if (SCJRListFragment.this.mListData != null) {
                SCJRListFragment.this.mListData.clear();
                notifyDataSetChanged();
            }
        }

        public ListAdapter(Context context) {
            super(context, null, 0, null, null);
        }

        public void putData(List<T> datas, int total) {
            if (datas != null) {
                SCJRListFragment.this.mTotal = total;
                if (SCJRListFragment.this.mPageIndex == 1) {
                    SCJRListFragment.this.mListData.clear();
                }
                SCJRListFragment.this.mListData.addAll(datas);
                if (SCJRListFragment.this.mListData.size() < total) {
                    SCJRListFragment.this.mListView.setPullLoadEnable(true);
                } else {
                    SCJRListFragment.this.mListView.setPullLoadEnable(false);
                }
                SCJRListFragment.this.mAdapter.notifyDataSetChanged();
            }
        }

        public void putData(List<T> datas) {
            if (SCJRListFragment.this.mPageIndex == 1) {
                SCJRListFragment.this.mListData.clear();
            }
            if (datas != null) {
                SCJRListFragment.this.mListData.addAll(datas);
                // a page shorter than 15 items is treated as the last one
                if (datas.size() < 15) {
                    SCJRListFragment.this.mListView.setPullLoadEnable(false);
                } else {
                    SCJRListFragment.this.mListView.setPullLoadEnable(true);
                }
            }
            SCJRListFragment.this.mAdapter.notifyDataSetChanged();
        }

        @Override // android.widget.Adapter, android.widget.ListAdapter
        public int getCount() {
            return SCJRListFragment.this.mListData.size();
        }

        @Override // android.widget.Adapter
        public T getItem(int position) {
            if (position <= -1 || position >= SCJRListFragment.this.mListData.size()) {
                return null;
            }
            return (T) SCJRListFragment.this.mListData.get(position);
        }

        @Override // android.widget.ListAdapter
        public boolean isEnabled(int position) {
            return true;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            return SCJRListFragment.this.getItemView(position, convertView, parent);
        }
    }
}
