/*
 * Generic list adapter base that keeps its rows in mListData. Subclasses build each row view in
 * getItemView. The reset, clear and append methods change the list and then call
 * notifyDataSetChanged.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.support.v4.image.ImageLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表Adapter基类，数据放在mListData，子类实现getItemView。
 */
public abstract class SCSDBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Public and changed in place; any outside edit needs a notifyDataSetChanged call afterwards.
     */
    public ArrayList<T> mListData = new ArrayList<T>();
    protected ImageLoader mImageLoader;

    public SCSDBaseAdapter(Context context) {
        this.mContext = context;
    }

    public void clearAdapter() {
        mListData.clear();
        notifyDataSetChanged();
    }

    public void resetAdapter(ArrayList<T> datas) {
        mListData.clear();
        // A null list leaves the adapter empty.
        if (datas != null) {
            mListData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** 追加一页数据 */
    public void updateAdapter(ArrayList<T> datas, int total) {
        // Appends without clearing; null keeps the existing rows and only refreshes the view.
        if (datas != null) {
            mListData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= mListData.size()) {
            return null;
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids are not stable when the data changes.
        return position;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
