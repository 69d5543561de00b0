package com.android.scjr.zsgz;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SCJRBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mListData = new ArrayList();
    protected int mPageIndex = 1;
    private int mTotal;

    public SCJRBaseAdapter(Context context) {
        this.mContext = context;
    }

    public void putData(List<T> datas, int total) {
        if (datas != null) {
            this.mTotal = total;
            if (this.mPageIndex == 1) {
                this.mListData.clear();
            }
            this.mListData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override // android.widget.Adapter, android.widget.ListAdapter
    public int getCount() {
        return this.mListData.size();
    }

    @Override // android.widget.Adapter
    public T getItem(int position) {
        if (position <= -1 || position >= this.mListData.size()) {
            return null;
        }
        return this.mListData.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.ListAdapter
    public boolean isEnabled(int position) {
        return true;
    }
}
