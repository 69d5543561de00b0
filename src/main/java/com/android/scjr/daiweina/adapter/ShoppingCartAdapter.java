/*
 * Lists shopping-cart lines in a browse mode and an edit mode. Edit mode shows a selection
 * checkbox and plus/minus quantity controls, and browse mode opens the product when a row is
 * tapped. Selection changes and quantity updates are written onto each line's bean, and the given
 * Handler is sent FrmShoppingCart.REFRESH_COUNT so the owner can recompute totals. Quantity
 * changes go to the server first and update the row and bean only after a successful reply, with
 * the hosting activity's waiting dialog shown meanwhile.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.image.ImageLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.bean.ShoppingCartProductsEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.fragment.FrmShoppingCart;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingCartAdapter extends SCSDBaseAdapter<ShoppingCartProductsEntity.ShoppingCartProductBean> implements View.OnClickListener {
	/**
	 * Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.3
	 * becomes "0.30".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");  
	private ImageLoader mImageLoader;
	private SCJRBaseActivity mActivity;
	/**
	 * Read on every bind and in the row click handler; change it through setEditState so rows are
	 * redrawn.
	 */
	private boolean  isEditing;
	private Handler mHandler;
	
	public ShoppingCartAdapter(Context context,Handler handler) {
		super(context);
		this.mHandler = handler;
		// The context must be an SCJRBaseActivity or this cast throws; it supplies the waiting
		// dialog used by doChangeNum.
		this.mActivity = (SCJRBaseActivity) context;
		mImageLoader = new ImageLoader(context, R.drawable.img_loading_default);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		//是否是编辑状态
		if(isEditing){
			mHolder.cbSelected.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setVisibility(View.GONE);
			mHolder.vColor.setVisibility(View.GONE);
			mHolder.vCalc.setVisibility(View.GONE);
			mHolder.vNum.setVisibility(View.GONE);
			mHolder.vChangeNum.setVisibility(View.VISIBLE);
			mHolder.vPrice.setVisibility(View.VISIBLE);
		}else{
			mHolder.cbSelected.setVisibility(View.GONE);
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.vColor.setVisibility(View.VISIBLE);
			mHolder.vCalc.setVisibility(View.VISIBLE);
			mHolder.vNum.setVisibility(View.VISIBLE);
			mHolder.vChangeNum.setVisibility(View.GONE);
			mHolder.vPrice.setVisibility(View.GONE);
		}
		
		ShoppingCartProductsEntity.ShoppingCartProductBean model = getItem(position);
		if (model != null) {
			String pic = model.getProductImage();
			if(!TextUtils.isEmpty(pic)){
				mImageLoader.loadImage(pic, mHolder.ivImg);
			}
			mHolder.tvTitle.setText(model.getProductName());
			mHolder.tvColor.setText(model.getSkuValue());// 颜色, 尺码
			mHolder.tvPrice.setText("￥" + fnum.format(model.getSalePrice()));// 单价
			mHolder.tvPrice2.setText("价格：" + fnum.format(model.getSalePrice()));// 单价
			mHolder.tvNum.setText(model.getNumber()+ "");
			mHolder.tvNumD.setText(model.getNumber()+ "");
			// Shows the line total held in the bean's price, which doChangeNum keeps equal to sale
			// price times quantity.
			mHolder.tvPriceTotal.setText(fnum.format((model.getPrice() * 100f) / 100f));
		}
		
		// The holder is tagged on both buttons and its bean is reassigned on each bind, so a
		// quantity tap acts on the item the row currently shows.
		mHolder.bean = model;
		mHolder.ivMinus.setTag(mHolder);
		mHolder.ivPlus.setTag(mHolder);
		mHolder.ivMinus.setOnClickListener(this);
		mHolder.ivPlus.setOnClickListener(this);
		
		// The tag is set before setChecked, so a listener left on a recycled checkbox writes the
		// value onto this row's own bean, not onto the previous item's.
		mHolder.cbSelected.setTag(model);
		mHolder.cbSelected.setChecked(model.isSelected());
		mHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						ShoppingCartProductsEntity.ShoppingCartProductBean bean = (ShoppingCartProductsEntity.ShoppingCartProductBean) buttonView.getTag();
						bean.setSelected(isChecked);
						if(mHandler != null){
							mHandler.sendEmptyMessage(FrmShoppingCart.REFRESH_COUNT);
						}
					}
				});
		//保存当前商品，点击时取出
		convertView.setTag(R.drawable.ic_logo, model);
		//item事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode row taps do nothing, leaving the checkbox and quantity controls as
				// the only actions.
				if(!isEditing){
					ShoppingCartProductsEntity.ShoppingCartProductBean getModel = (ShoppingCartProductsEntity.ShoppingCartProductBean) v.getTag(R.drawable.ic_logo);
					Intent intent = new Intent(mContext, ActGoodsDetail.class);
					intent.putExtra("id", getModel.getProductId());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Redraws every row so the new mode's visibility rules take effect.
	 */
	public void setEditState(boolean isEditing){
		this.isEditing = isEditing;
		notifyDataSetChanged();
	}
	
	
	@Override
	public void onClick(View v) {
		// Both buttons share one handler; doChangeNum tells them apart by view id.
		switch (v.getId()) {
		case R.id.iv_minus:
			doChangeNum(v);
			break;
		case R.id.iv_plus:
			doChangeNum(v);
			break;
		}
		
	}
	
	private void doChangeNum(View v){
		final ViewHolder holder = (ViewHolder)v.getTag();
		final String skuId = holder.bean.getSkuId();
		// The current count is read from the quantity text rather than from the bean, so that text
		// must hold a parseable integer.
		final String numTemp = holder.tvNumD.getText().toString().trim();
		final int num;
		if(v.getId() == R.id.iv_minus){
			// Quantity never goes below 1: minus at 1 returns without a request. Example: text "3"
			// gives 2 on minus and 4 on plus.
			if(Integer.parseInt(numTemp) == 1){
				return;
			}else{
				num = Integer.parseInt(numTemp) -1;
			}
		}else{
			num = Integer.parseInt(numTemp) +1;
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("UserId", ShareCookie.getUserId());
		params.put("SkuId", skuId);
		params.put("Quantity", num);
		// Only the request carries the new quantity; the row, bean and totals stay unchanged
		// unless the call succeeds.
		client.post(HttpUrl.getUrl("api/ShoppingCart/UpdateShoppingCartProductQuantity"),params, "application/json", new HttpCallBack() {
			@Override
			public void onHttpSuccess(Object result) {
				mActivity.dismissWaitingDialog();
				holder.tvNumD.setText(num +"");
				holder.tvNum.setText(num + "");
				holder.bean.setNumber(num);
				// Keeps price equal to unit price times quantity, e.g. 19.90 at quantity 4 gives
				// 79.60, which the next bind shows as the total.
				holder.bean.setPrice(holder.bean.getSalePrice()*num);
				if(mHandler != null){
					mHandler.sendEmptyMessage(FrmShoppingCart.REFRESH_COUNT);
				}
			}

			@Override
			public void onHttpStarted() {
				mActivity.showWaitingDialog();
			}

			@Override
			public void onHttpFailure(Exception error, String msg) {
				mActivity.dismissWaitingDialog();
				// The server's message is preferred, with a generic failure text as fallback; the
				// shown quantity keeps its old value.
				if(!TextUtils.isEmpty(msg)){
					ToastUtil.showMessage(msg);
				}else{
					ToastUtil.showMessage(R.string.text_action_fail);
				}
			}
		}, BaseEntity.class);
	}
	
	class ViewHolder {
		public ShoppingCartProductsEntity.ShoppingCartProductBean bean;
		public CheckBox cbSelected;
		public ImageView ivImg;
		public TextView tvTitle;
		public TextView tvColor;
		public TextView tvPriceTotal;
		public TextView tvPrice;
		public TextView tvPrice2;
		public ImageView ivMinus;
		public TextView tvNum;
		public ImageView ivPlus;
		public TextView tvNumD;
		public View vColor,vNum,vCalc,vChangeNum,vPrice;

		public ViewHolder(View convertView) {
			this.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_orderSelected);
			this.ivImg = (ImageView) convertView.findViewById(R.id.iv_image);
			this.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			this.tvColor = (TextView) convertView.findViewById(R.id.tv_color);
			this.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			this.tvPrice2 = (TextView) convertView.findViewById(R.id.tv_price2);
			this.tvPriceTotal = (TextView) convertView.findViewById(R.id.tv_priceTotal);
			this.ivMinus = (ImageView) convertView.findViewById(R.id.iv_minus);
			this.ivPlus = (ImageView) convertView.findViewById(R.id.iv_plus);
			this.tvNumD = (TextView) convertView.findViewById(R.id.tv_numDynamic);
			this.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			this.vColor = convertView.findViewById(R.id.layout_color);
			this.vNum = convertView.findViewById(R.id.layout_num);
			this.vCalc = convertView.findViewById(R.id.layout_calc);
			this.vChangeNum = convertView.findViewById(R.id.layout_changeNum);
			this.vPrice = convertView.findViewById(R.id.layout_price);
			// Hidden at creation; getItemView sets it again on each bind according to the mode.
			this.vPrice.setVisibility(View.GONE);
		}
	}
	
	public ArrayList<ShoppingCartProductsEntity.ShoppingCartProductBean> getData(){
		// When no data is set, a new empty list is returned, so adding to it does not add rows to
		// the adapter.
		return mListData == null?new ArrayList<ShoppingCartProductsEntity.ShoppingCartProductBean>():mListData;
	}
}
