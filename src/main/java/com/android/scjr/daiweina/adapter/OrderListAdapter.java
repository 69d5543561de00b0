/*
 * Lists the products of an order, with each row showing the name, the quantity and the line total,
 * and sums all lines for the order total. Rows are recycled through a ViewHolder kept as the view
 * tag.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.ChoseProductBean;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.zsgz.R;

import java.text.DecimalFormat;

public class OrderListAdapter extends SCSDBaseAdapter<ChoseProductBean> {
    /**
     * "##0.00" always shows at least one integer digit and exactly two decimals: 0.5 prints as
     * "0.50" and 1234.5 as "1234.50".
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");

    public OrderListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_orderlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChoseProductBean bean = getItem(position);
        if (bean != null) {
            int count = bean.getProductNum();
            float price = bean.getProductPrice();
            holder.tvName.setText(StringUtil.getDefultString(bean
                    .getProductName()));
            // This shows the line total, not the unit price: 3 items at 2.5 print as "￥7.50".
            holder.tvPrice.setText("￥" + fnum.format(count * price));
            holder.tvNum.setText("x" + count);// 商品数量
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tvName, tvNum, tvPrice;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNum = (TextView) v.findViewById(R.id.tv_num);
            tvPrice = (TextView) v.findViewById(R.id.tv_price);

        }

    }

    /**
     * Adds price times quantity for every row in mListData as a float, so an empty list returns 0
     * and long lists can pick up float rounding. For example, 2 at 1.5 plus 1 at 3 gives 6.0.
     */
    public float getAllprice() {
        float price = 0;
        for (int i = 0; i < mListData.size(); i++) {
            ChoseProductBean mBean = mListData.get(i);
            price = price + (mBean.getProductPrice() * mBean.getProductNum());
        }
        return price;
    }

}
