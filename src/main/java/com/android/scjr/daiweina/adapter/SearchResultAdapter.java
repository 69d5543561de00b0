/*
 * Turns each ProductBean into a search-result row showing its name, description, sale price and
 * image, and opens ActGoodsDetail with the product's id when a row is tapped. getItemView reuses
 * recycled rows through a ViewHolder kept in the view's plain tag. It also stores the row's
 * current product under a keyed tag, so the click handler reads the product bound at click time
 * rather than the one bound when the listener was created.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.image.ImageLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.bean.ProductBean;
import com.android.scjr.zsgz.R;

/**
 * 搜索结果的adapter
 */
public class SearchResultAdapter extends SCSDBaseAdapter<ProductBean> {

	public SearchResultAdapter(Context context) {
		super(context);
		// The loader shows the default loading drawable until the remote image arrives.
		mImageLoader = new ImageLoader(context, R.drawable.img_loading_default);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Recycled rows already carry their holder in the tag, so the findViewById lookups run
		// only once for each inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_searchresult, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ProductBean model = getItem(position);

		mHolder.tvTitle.setText(model.getProductName());
		mHolder.tvDesc.setText(model.getProductDescription());
		// The sale price is joined as-is after the yuan sign, with no number formatting.
		mHolder.tvPriceNow.setText("￥" + model.getSalePrice());

		if (!TextUtils.isEmpty(model.getProductImage())) {
			mImageLoader.loadImage(model.getProductImage(), mHolder.ivImg);
		}
		
		//保存当前商品，点击时取出
		convertView.setTag(R.drawable.ic_logo, model);
		
		//item事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyed tag is rewritten on every bind, so a recycled row opens the product it
				// currently shows.
				ProductBean getModel = (ProductBean) v.getTag(R.drawable.ic_logo);
				Intent intent = new Intent(mContext, ActGoodsDetail.class);
				intent.putExtra("id", getModel.getProductId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView ivImg;
		public CheckBox cbSelect;
		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvPriceOld;
		public TextView tvPriceNow;
		public TextView tvNum;

		public ViewHolder(View convertView) {
			this.ivImg = (ImageView) convertView.findViewById(R.id.iv_image);
			this.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_orderSelected);
			this.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			this.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			this.tvPriceOld = (TextView) convertView.findViewById(R.id.tv_priceOld);
			this.tvPriceNow = (TextView) convertView.findViewById(R.id.tv_priceNow);
			this.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

			// The row layout has an old price, a quantity and a checkbox that search results never
			// use, so they are hidden once when the holder is built.
			this.tvPriceOld.setVisibility(View.GONE);
			this.tvNum.setVisibility(View.GONE);
			this.cbSelect.setVisibility(View.GONE);
		}

	}
}
