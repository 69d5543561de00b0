/*
 * Feeds an ExpandableListView from news categories, with each group a category and each child one
 * of its news items, showing at most three items per category. The list given to the constructor
 * is held by reference and read on every call. Tapping a group header opens ActNewsList for the
 * whole category, and tapping an item opens ActArticleDetail for that article, titled with its
 * category name. Both views tag themselves with the beans they show, so the click listeners read
 * current data even on recycled views.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActArticleDetail;
import com.android.scjr.daiweina.act.ActNewsList;
import com.android.scjr.daiweina.bean.NewsCenterEntity;
import com.android.scjr.daiweina.bean.NewsInfoBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.zsgz.R;

import java.util.ArrayList;

public class NewsCenterAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<NewsCenterEntity.NewsCenterBean> mBeans;

    public NewsCenterAdapter(Context context, ArrayList<NewsCenterEntity.NewsCenterBean> bean) {
        this.mContext = context;
        this.mBeans = bean;
    }

    @Override
    public int getGroupCount() {
        return mBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group is capped at three children: five news items give 3, two give 2 and a null
        // list gives 0. getChild and getChildId are only asked for positions below this count, so
        // they need no null check.
        return mBeans.get(groupPosition).getSimpleNews() == null ? 0
                : mBeans.get(groupPosition).getSimpleNews().size() > 3 ? 3
                : mBeans.get(groupPosition).getSimpleNews().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mBeans.get(groupPosition).getSimpleNews().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mBeans.get(groupPosition).getNewsTypeId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mBeans.get(groupPosition).getSimpleNews().get(childPosition)
                .getNewsId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView head;
        if (convertView == null) {
            // Inflating with a null parent drops the root layout params of news_item_head.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item_head,
                    null);
        }
        head = (TextView) convertView.findViewById(R.id.tv_title);
        final NewsCenterEntity.NewsCenterBean bean = mBeans.get(groupPosition);
        // The category is stored on the header view so the listener, reattached on every bind,
        // reads the category this row shows now.
        convertView.setTag(bean);
        // A header with a click listener takes the tap itself, so tapping it opens the category
        // list instead of toggling the group.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsCenterEntity.NewsCenterBean b = (NewsCenterEntity.NewsCenterBean) v.getTag();
                Intent intent = new Intent(mContext, ActNewsList.class);
                // ActNewsList gets the category name under TAG and its id under LOGID.
                intent.putExtra(Constant.TAG, b.getNewsTypeName());
                intent.putExtra(Constant.LOGID, b.getNewsTypeId());
                mContext.startActivity(intent);
            }
        });
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.rect_pink);
        // The bar color cycles every four groups: 0 pink, 1 green, 2 orange, 3 gray, so group 6 (6
        // % 4 = 2) gets orange. The default branch is unreachable for non-negative positions and
        // keeps the pink loaded above.
        switch (groupPosition % 4) {
            case 0:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_pink);
                break;
            case 1:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_green);
                break;
            case 2:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_orange);
                break;
            case 3:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_gray);
                break;
            default:
                break;
        }

        // setCompoundDrawables uses the drawable's bounds, so without them the bar would not
        // appear; the sizes are pixels.
        drawable.setBounds(0, 0, 15, 45);//简单的设置图片尺寸
        head.setCompoundDrawables(drawable, null, null, null);
        head.setText(bean.getNewsTypeName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news,
                    null);
        }
        // The title is looked up on every bind, because no holder caches it.
        item = (TextView) convertView.findViewById(R.id.tv_name);
        final NewsInfoBean value = mBeans.get(groupPosition)
                .getSimpleNews().get(childPosition);
        item.setText(value.getNewsTitle());
        item.setTag(value);
        // The news item sits under the default tag and its category is keyed by the ic_logo
        // resource id, so one view carries both for the listener.
        item.setTag(R.drawable.ic_logo, mBeans.get(groupPosition));
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsCenterEntity.NewsCenterBean b = (NewsCenterEntity.NewsCenterBean) v.getTag(R.drawable.ic_logo);
                NewsInfoBean hv = (NewsInfoBean) v.getTag();
                Intent intent = new Intent(mContext, ActArticleDetail.class);
                // Unlike the header, this sends the article's news id under LOGID, no TAG extra,
                // and the category name as "_title".
                intent.putExtra(Constant.LOGID, hv.getNewsId());
                intent.putExtra("_title", b.getNewsTypeName());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
