/*
 * Generic list adapter base that keeps a paged list of items: putData replaces the list when
 * mPageIndex is 1 and appends otherwise, then refreshes the view. Nothing here changes mPageIndex,
 * so the subclass decides, by setting it, whether a call replaces or appends. Subclasses also
 * supply getView.
 */
package com.android.scjr.zsgz;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SCJRBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mListData = new ArrayList<>();
    protected int mPageIndex = 1;
    private int mTotal;

    public SCJRBaseAdapter(Context context) {
        this.mContext = context;
    }

    public void putData(List<T> datas, int total) {
        // A null page is ignored entirely, with no clear and no refresh.
        if (datas != null) {
            this.mTotal = total;
            if (this.mPageIndex == 1) {
                this.mListData.clear();
            }
            this.mListData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.mListData.size();
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= this.mListData.size()) {
            return null;
        }
        return this.mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
