/*
 * Base pager adapter that keeps its own copy of the page data and leaves page creation to
 * subclasses. A subclass instantiateItem must add a View to the container and return that same
 * View, because isViewFromObject compares them and destroyItem casts the object back to remove it.
 */
package com.android.scjr.zsgz;

import android.content.Context;
import android.support.v4.image.ImageLoader;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片ViewPager的Adapter基类，子类实现instantiateItem。
 */
public abstract class SCJRBasePagerAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected ImageLoader mImageLoader;
    protected List<T> mDataList = new ArrayList<T>();

    public SCJRBasePagerAdapter(Context context) {
        this.mContext = context;
    }

    public void initData(List<T> datas) {
        this.mDataList.clear();
        // A null list simply leaves no pages.
        if (datas != null) {
            this.mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after initData, so replaced data shows
        // instead of stale pages.
        return POSITION_NONE;
    }
}
