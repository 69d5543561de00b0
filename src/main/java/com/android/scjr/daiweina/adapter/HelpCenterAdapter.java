/*
 * Feeds an ExpandableListView from a list of help catalogs, with each group a catalog and each
 * child one of its help entries. The list passed to the constructor is held by reference and read
 * on every call, so counts, ids and views reflect whatever it holds when the list asks. Group rows
 * show the catalog name with a colored bar on the left. Child rows show the entry name and, when
 * tapped, open ActArticleDetail for that entry with the catalog name as its title.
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
import com.android.scjr.daiweina.bean.HelpCenterBean;
import com.android.scjr.daiweina.bean.HelpCenterValue;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.zsgz.R;

import java.util.ArrayList;

public class HelpCenterAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Groups in display order; this must not be null, since getGroupCount calls size() on it
     * directly.
     */
    private ArrayList<HelpCenterBean> mBeans;

    public HelpCenterAdapter(Context context, ArrayList<HelpCenterBean> bean) {
        this.mContext = context;
        this.mBeans = bean;
    }

    @Override
    public int getGroupCount() {
        return mBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A catalog whose help list is null shows as a group with no children rather than failing.
        // getChild and getChildId skip this check because the list only asks for child positions
        // below this count.
        return mBeans.get(groupPosition).getHelp() == null ? 0 : mBeans.get(
                groupPosition).getHelp().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mBeans.get(groupPosition).getHelp().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mBeans.get(groupPosition).getHelpCatalogId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mBeans.get(groupPosition).getHelp().get(childPosition)
                .getHelpId();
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
            // Inflating with a null parent drops the root layout params of help_item_head, so the
            // list applies its own defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_item_head,
                    null);
            head = (TextView) convertView.findViewById(R.id.tv_title);
        } else {
            head = (TextView) convertView.findViewById(R.id.tv_title);
        }
        HelpCenterBean bean = mBeans.get(groupPosition);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.rect_gray);
        // The bar color cycles every three groups: 0 gray, 1 green, 2 orange, so group 4 (4 % 3 =
        // 1) gets green. The default branch is unreachable for non-negative positions and keeps
        // the gray loaded above.
        switch (groupPosition % 3) {
            case 0:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_gray);
                break;
            case 1:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_green);
                break;
            case 2:
                drawable = mContext.getResources().getDrawable(R.drawable.rect_orange);
                break;
            default:
                break;
        }

        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the bar
        // would have zero size; 15 by 45 are pixels.
        drawable.setBounds(0, 0, 15, 45);//简单的设置图片尺寸
        head.setCompoundDrawables(drawable, null, null, null);
        head.setText(bean.getHelpCatalogName());
        convertView.setClickable(true);// 分组头自行消费点击事件
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_item,
                    null);
            item = (TextView) convertView.findViewById(R.id.tv_title);
        } else {
            item = (TextView) convertView.findViewById(R.id.tv_title);
        }
        final HelpCenterValue value = mBeans.get(groupPosition)
                .getHelp().get(childPosition);
        item.setText(value.getHelpName());
        // Both the entry and its catalog ride on the view as tags, with the catalog keyed by the
        // ic_logo resource id. The listener reads the tags at tap time, so a recycled view opens
        // whatever row it was last bound to.
        item.setTag(value);
        item.setTag(R.drawable.ic_logo, mBeans.get(groupPosition));
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HelpCenterBean b = (HelpCenterBean) v.getTag(R.drawable.ic_logo);
                HelpCenterValue hv = (HelpCenterValue) v.getTag();
                Intent intent = new Intent(mContext, ActArticleDetail.class);
                intent.putExtra(Constant.LOGID, hv.getHelpId());
                // An empty TAG is sent rather than none; ActArticleDetail gets the help id under
                // LOGID and the catalog name under "_title".
                intent.putExtra(Constant.TAG, "");
                intent.putExtra("_title", b.getHelpCatalogName());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, though taps on the title are handled by its own click
        // listener set in getChildView.
        return true;
    }

}
