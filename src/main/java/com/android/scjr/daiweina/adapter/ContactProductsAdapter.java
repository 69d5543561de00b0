/*
 * Shows up to three products as image tiles, each loaded through an ImageLoader and opening
 * ActGoodsDetail with the product id when tapped. Items come from the SCJRBaseAdapter base through
 * mListData and getItem, and getCount caps how many rows the list asks for.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.bean.ProductBean;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseAdapter;

/**
 * 联系人店铺商品适配器
 */
@SuppressWarnings("rawtypes")
public class ContactProductsAdapter extends SCJRBaseAdapter<ProductBean> {

	/**
	 * Created once in the constructor with the loading placeholder drawable and reused for every
	 * row.
	 */
	private ImageLoader mImageLoader;

	public ContactProductsAdapter(Context mContext) {
		super(mContext);
		
		mImageLoader = new ImageLoader(mContext, R.drawable.img_loading_default);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row builds a holder and hides title and price; a recycled row
		// gets the same holder back from its tag, so those views stay hidden.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact_product, null);
			viewHolder.iv_img = (ImageView) convertView
					.findViewById(R.id.img_image);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			// 先屏蔽标题和价格
			viewHolder.tv_title.setVisibility(View.GONE);
			viewHolder.tv_price.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves the recycled view as it was, including its previous image and click
		// listener.
		final ProductBean bean = getItem(position);
		if (bean != null) {
			mImageLoader.loadImage(
					StringUtil.getDefultString(bean.getProductImage()),
					viewHolder.iv_img);
			// A new listener is set on each bind and captures this position's bean, so a recycled
			// tile opens the product it now shows.
			viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActGoodsDetail.class);
					intent.putExtra("id", bean.getProductId());
					mContext.startActivity(intent);

				}
			});

		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Caps the count at three: five items give 3, two items give 2, and a null list gives 0.
		return null == mListData ? 0 : (mListData.size() > 3 ? 3
				: mListData.size());
	}

	static class ViewHolder {
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_price;
	}

}
