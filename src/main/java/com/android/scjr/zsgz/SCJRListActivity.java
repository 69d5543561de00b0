package com.android.scjr.zsgz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.image.ImageLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.view.PullListView;

import java.util.ArrayList;
import java.util.List;

public abstract class SCJRListActivity<T> extends SCJRBaseActivity {
    protected ListAdapter mAdapter;
    protected ImageLoader mImageLoader;
    protected List<T> mListData = new ArrayList();
    protected PullListView mListView;
    private String mTitleName;
    private int mTotal;
    protected int mPageIndex = 1;
    public AddHeaderViewCallBack addHeaderViewCallBack;

    public interface AddHeaderViewCallBack {
        void addHeaderView();
    }

    protected abstract View getItemView(int i, View view, ViewGroup viewGroup);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        this.mImageLoader = new ImageLoader(this, R.drawable.img_loading_default);
        this.mAdapter = new ListAdapter(this);
        this.mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        this.mListView = (PullListView) findViewById(R.id.id_pull_listview);
        this.mListView.setHeaderDividersEnabled(false);
        this.mListView.setFooterDividersEnabled(false);
        this.mListView.setSelector(17170445);
        if (this.addHeaderViewCallBack != null) {
            this.addHeaderViewCallBack.addHeaderView();
        }
        this.mListView.setAdapter(this.mAdapter);
    }

    public void setHeaderView(AddHeaderViewCallBack addHeaderViewCallBack) {
        this.addHeaderViewCallBack = addHeaderViewCallBack;
    }

    public class ListAdapter extends SimpleAdapter {
        public ListAdapter(Context context) {
            super(context, null, 0, null, null);
        }

        public void putData(List<T> datas, int total) {
            if (datas != null) {
                SCJRListActivity.this.mTotal = total;
                if (SCJRListActivity.this.mPageIndex == 1) {
                    SCJRListActivity.this.mListData.clear();
                }
                SCJRListActivity.this.mListData.addAll(datas);
                if (SCJRListActivity.this.mListData.size() < total) {
                    SCJRListActivity.this.mListView.setPullLoadEnable(true);
                } else {
                    SCJRListActivity.this.mListView.setPullLoadEnable(false);
                }
                SCJRListActivity.this.mAdapter.notifyDataSetChanged();
            }
        }

        public void putData(List<T> datas) {
            if (SCJRListActivity.this.mPageIndex == 1) {
                SCJRListActivity.this.mListData.clear();
            }
            if (datas != null) {
                SCJRListActivity.this.mListData.addAll(datas);
                // a page shorter than 15 items is treated as the last one
                if (datas.size() < 15) {
                    SCJRListActivity.this.mListView.setPullLoadEnable(false);
                } else {
                    SCJRListActivity.this.mListView.setPullLoadEnable(true);
                }
            }
            SCJRListActivity.this.mAdapter.notifyDataSetChanged();
        }

        @Override // android.widget.Adapter, android.widget.ListAdapter
        public int getCount() {
            return SCJRListActivity.this.mListData.size();
        }

        @Override // android.widget.Adapter
        public T getItem(int position) {
            if (position <= -1 || position >= SCJRListActivity.this.mListData.size()) {
                return null;
            }
            return (T) SCJRListActivity.this.mListData.get(position);
        }

        @Override // android.widget.ListAdapter
        public boolean isEnabled(int position) {
            return true;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            return SCJRListActivity.this.getItemView(position, convertView, parent);
        }
    }
}
