/*
 * Lists the signed-in user's orders of one status, chosen by the OrderType passed in the launching
 * Intent, and lets the user act on them. Pull-to-refresh sets mPageIndex to 1 and load-more
 * increments it. loadData then fetches that page, and its callback appends the rows or, on
 * failure, clears the list (page 1) or rolls the index back. Delete and confirm post to the server
 * and drop the order locally on success. Pay fetches the payment list, builds a ChoseProductBean
 * from the matching entry and opens ActPay, and mBean holds that order until onActivityResult
 * removes it.
 */
package com.android.scjr.daiweina.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.bean.ChoseProductBean;
import com.android.scjr.daiweina.bean.OrderProductBean;
import com.android.scjr.daiweina.bean.OrdersEntity;
import com.android.scjr.daiweina.bean.PaymentEntity;
import com.android.scjr.daiweina.bean.SubmitOrderReturnEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActOrder extends SCJRListActivity<OrdersEntity.OrderBean>implements
		PullListView.PullListViewListener, View.OnClickListener {
private Button btnPay;
private CheckBox cbSelectAll;
/**
 * Order handed to ActPay: set in startIntent and cleared once onActivityResult removes it from the
 * list.
 */
private OrdersEntity.OrderBean mBean;
private TextView tvAllPrice;
	/**
	 * Each tab maps to the status string sent as the second-to-last path segment of the
	 * GetMyOrders URL.
	 */
	public enum OrderType {
		WaitPay("1"), WaitSend("2"), WaitReceive("3"), Completed("5");
		private String orderStatus;

		private OrderType(String status) {
			this.orderStatus = status;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}
	}

	/**
	 * Default used when the Intent has no Constant.TAG extra; initView's switch then runs with it.
	 */
	private OrderType mOrderType = OrderType.WaitPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if(intent !=null && intent.hasExtra(Constant.TAG)){
			// The extra must be an OrderType, otherwise the cast throws ClassCastException.
			mOrderType = (OrderType) intent.getSerializableExtra(Constant.TAG);
		}else{
			onBackPressed();
		}
		switch (mOrderType) {
		case WaitPay:
			mTitleBar.setTitle(R.string.title_waitpay);
			break;
		case WaitSend:
			mTitleBar.setTitle(R.string.title_wait_send);
			break;
		case WaitReceive:
			mTitleBar.setTitle(R.string.title_wait_receive);
			break;
		case Completed:
			mTitleBar.setTitle(R.string.title_completed);
			break;
		default:
			break;
		}
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setIconOnClickListener(this);
		mListView.setPadding(0, 0, 0, 10);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		// Registers this activity for pull callbacks, so onPullRefresh and onPullLoadMore drive
		// paging through mPageIndex.
		mListView.setPullListener(this);
		mListView.startOnRefresh();

	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The path is GetMyOrders/{userId}/15/{page}/{status}/true; for example, page 2 of
		// WaitSend ends in /15/2/2/true.
		client.get(HttpUrl.getUrl("api/Order/GetMyOrders/")
				+ ShareCookie.getUserId() + "/" + 15 + "/" + mPageIndex + "/"
				+ mOrderType.getOrderStatus() + "/true", null,
				"application/json", new HttpCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onHttpSuccess(Object response) {
						// Both indicators are stopped because the same callback serves refresh and
						// load-more requests.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
						OrdersEntity entity = (OrdersEntity) response;
						if (null != entity && entity.getData() != null
								&& entity.getData().size() > 0) {
							mAdapter.putData(entity.getData());
						} else {
							// An empty first page means there are no orders, so stale rows are
							// cleared. An empty later page keeps the existing rows, and mPageIndex
							// stays advanced.
							if (mPageIndex == 1) {
								mListData.clear();
								mAdapter.notifyDataSetChanged();
							}
							ToastUtil.showMessage(R.string.text_no_data);
						}
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception ex, String strMsg) {
						if (!TextUtils.isEmpty(strMsg)) {
							ToastUtil.showMessage(strMsg);
						} else {
							ToastUtil.showMessage(R.string.text_get_data_fail);
						}
						if (mPageIndex == 1) {
							mListData.clear();
							mAdapter.notifyDataSetChanged();
						} else {
							// Undoes onPullLoadMore's increment so the next load-more retries the
							// same page; a failed page 3 leaves mPageIndex at 2.
							mPageIndex--;
						}
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}
				}, OrdersEntity.class);
	}

	@Override
	public void onPullRefresh() {
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		mPageIndex++;
		loadData();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ActPay sets RESULT_OK only after a successful payment, so only then is the remembered
		// order dropped. A cancelled payment leaves mBean set until the next pay tap replaces it.
		if(resultCode == Activity.RESULT_OK && mBean!=null){
			mListData.remove(mBean);
			mAdapter.notifyDataSetChanged();
			mBean = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_common_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The pattern always prints two decimals and at least one integer digit, with HALF_EVEN
		// rounding: 5.5 becomes 5.50 and 0.125 becomes 0.12.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		OrdersEntity.OrderBean bean = mAdapter.getItem(position);
		holder.tvPriceTotal.setText("总金额：￥"+fnum.format(bean.getTotalPrice()));
		// A recycled row still holds the product views of whatever order it showed before, so they
		// are cleared before this order's products are added.
		holder.vProducts.removeAllViews();
		if(bean.getProducts()!=null){
			for (OrderProductBean productBean : bean.getProducts()) {
				View v = LayoutInflater.from(this).inflate(
						R.layout.item_product_, null);
				ImageView ivImg = (ImageView) v
						.findViewById(R.id.iv_image);
				TextView tvTitle = (TextView) v
						.findViewById(R.id.tv_title);
				TextView tvColor = (TextView) v
						.findViewById(R.id.tv_color);
				TextView tvPrice = (TextView) v
						.findViewById(R.id.tv_price);
				TextView tvNum = (TextView) v.findViewById(R.id.tv_num);
				TextView tvPriceTotal = (TextView) v
						.findViewById(R.id.tv_priceTotal);
				mImageLoader.loadImage(productBean.getProductImage(), ivImg);
				tvTitle.setText(productBean.getProductName());
				tvColor.setText(productBean.getSkuValue());
				tvPrice.setText("￥"+fnum.format(productBean.getSalePrice()));
				tvPriceTotal.setText("￥"+fnum.format(productBean.getPrice()));
				tvNum.setText(String.valueOf(productBean.getNumber()));
				// The drawable id only serves as a unique tag key; the click listener reads the
				// product back to open ActGoodsDetail with its id.
				v.setTag(R.drawable.ic_logo, productBean);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderProductBean b = (OrderProductBean) v
								.getTag(R.drawable.ic_logo);
						Intent intent = new Intent(ActOrder.this,
								ActGoodsDetail.class);
						intent.putExtra("id", b.getProductId());
						startActivity(intent);
					}
				});
				holder.vProducts.addView(v);
			}
		}
		// Listeners are attached only for WaitPay and WaitReceive, and ViewHolder hides these
		// buttons for the other types. The buttons carry the row's bean as a tag, so a recycled
		// row acts on the order it currently shows.
		if(mOrderType == OrderType.WaitPay){
			holder.tvDelete.setTag(bean);
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrdersEntity.OrderBean bean = (OrdersEntity.OrderBean) v.getTag();
					operateOrder(bean,true);
				}
			});
			holder.tvPay.setTag(bean);
			holder.tvPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrdersEntity.OrderBean bean = (OrdersEntity.OrderBean)(v.getTag());
					loadPayment(bean);
				}
			});
		}else if(mOrderType == OrderType.WaitReceive){
			holder.tvSureReceive.setTag(bean);
			holder.tvSureReceive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrdersEntity.OrderBean bean = (OrdersEntity.OrderBean) v.getTag();
					operateOrder(bean,false);
				}
			});
		}

		return convertView;
	}

	/**
	 * Visibility is set once, when the row is inflated, based on mOrderType; mOrderType is
	 * assigned only in initView, before any row is built.
	 */
	class ViewHolder {
		public TextView tvSureReceive;
		public LinearLayout vProducts;
		public TextView tvPriceTotal;
		public View vBottom;
		public TextView tvDelete;
		public TextView tvPay;

		public ViewHolder(View v) {
			tvSureReceive = (TextView) v.findViewById(R.id.tv_sureReceive);
			vProducts = (LinearLayout) v.findViewById(R.id.layout_products);
			tvPriceTotal = (TextView) v.findViewById(R.id.tv_pt);
			vBottom = v.findViewById(R.id.layout_sureReceive);
			tvDelete = (TextView) v.findViewById(R.id.tv_delete);
			tvPay = (TextView) v.findViewById(R.id.tv_pay);
			switch (mOrderType) {
			case WaitPay:
				tvDelete.setVisibility(View.VISIBLE);
				break;
			case WaitSend:
				tvPay.setVisibility(View.GONE);
				tvSureReceive.setVisibility(View.GONE);
				tvDelete.setVisibility(View.GONE);
				break;
			case WaitReceive:
				tvPay.setVisibility(View.GONE);
				tvSureReceive.setVisibility(View.VISIBLE);
				tvDelete.setVisibility(View.GONE);
				break;
			default:
				tvPay.setVisibility(View.GONE);
				tvSureReceive.setVisibility(View.GONE);
				tvDelete.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Toggled by the title bar's more button, which switches its label between edit and complete
	 * and redraws the list.
	 */
	private boolean isEditing;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_titie_rel_more) {
			if (!isEditing) {
				mTitleBar.setMoreText(getString(R.string.text_complete));
				isEditing = true;
				mAdapter.notifyDataSetChanged();
			} else {
				mTitleBar.setMoreText(getString(R.string.text_edit));
				isEditing = false;
				mAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.id_navigation_icon) {
			onBackPressed();
		}	
	}
	
	/**
	 * isDelete true posts to DeleteMyOrder, and false posts to ConfirmOrder; both send only
	 * OrderId. On success the bean is removed from mListData, taking it off this tab. The waiting
	 * dialog covers the request from start to either outcome.
	 */
	private void operateOrder(final OrdersEntity.OrderBean bean,boolean isDelete){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("OrderId", bean.getOrderId());
		client.post(isDelete?HttpUrl.getUrl("api/Order/DeleteMyOrder"):HttpUrl.getUrl("api/Order/ConfirmOrder"), params,
				"application/json", new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object response) {
						dismissWaitingDialog();
						ToastUtil.showMessage(R.string.text_action_success);
						mListData.remove(bean);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception ex, String strMsg) {
						dismissWaitingDialog();
						if (!TextUtils.isEmpty(strMsg)) {
							ToastUtil.showMessage(strMsg);
						} else {
							ToastUtil.showMessage(R.string.text_action_fail);
						}
					}
				}, BaseEntity.class);
	}
	
	/**
	 * Picks the payment method whose PaymentId equals the order's paymentCode. Its settings must
	 * contain a comma and split into at least three fields. In every other case (empty list, no
	 * match, no comma, too few fields) the failure toast is shown.
	 */
	private void loadPayment(final OrdersEntity.OrderBean bean) {
		final int paymentCode = bean.getPaymentCode();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(HttpUrl.getUrl("api/Order/GetPaymentList"), null,
				"application/json", new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object response) {
						dismissWaitingDialog();
						PaymentEntity entity = (PaymentEntity) response;
						if (null != entity && entity.getData() != null
								&& entity.getData().size() > 0) {
							ArrayList<PaymentEntity.PaymentBean> mPaymentBeans = entity
									.getData();
							ChoseProductBean choseBean = new ChoseProductBean();
							int size = 0;
							if (mPaymentBeans != null) {
								size = mPaymentBeans.size();
								for (int i = 0; i < size; i++) {
									PaymentEntity.PaymentBean payBean = mPaymentBeans.get(i);
									if (paymentCode == payBean.getPaymentId()) {
										// settings: seller, partner, private key
										String setting = payBean.getSettings();
										if (setting != null && setting.contains(",")) {
											String[] settings = setting
													.split(",");
											// For example, "a,b" splits into 2 fields and falls
											// through to the break and the failure toast; any
											// fields after the third are ignored.
											if (settings.length > 2) {
												choseBean.setDEFAULT_SELLER(settings[0]);
												choseBean.setDEFAULT_PARTNER(settings[1]);
												choseBean.setPRIVATE(settings[2]);
												choseBean(choseBean,bean);
												startIntent(bean,choseBean);
												// Returning here skips the failure toast that
												// follows the loop.
												return;
											}
										}
										break;
									}
								}
								ToastUtil.showMessage(R.string.text_action_fail);
							}
						} else {
							ToastUtil.showMessage(R.string.text_action_fail);
						}
					}

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception ex, String strMsg) {
						dismissWaitingDialog();
						if (!TextUtils.isEmpty(strMsg)) {
							ToastUtil.showMessage(strMsg);
						} else {
							ToastUtil.showMessage(R.string.text_action_fail);
						}
					}
				}, PaymentEntity.class);
	}
	/**
	 * Joins every product name followed by two spaces, so A and B give "A  B  ". The description
	 * comes from the first product only. With no products the bean's name and description are left
	 * untouched.
	 */
	private ChoseProductBean choseBean(ChoseProductBean choseBean,OrdersEntity.OrderBean mBean) {
		ArrayList<OrderProductBean> products = mBean.getProducts();
		String name = "";
		if (products!=null && products.size() > 0) {
			for (int i = 0; i < products.size(); i++) {
				name=name+products.get(i).getProductName()+"  ";
			}
			choseBean.setProductName(name);
			choseBean.setDes(products.get(0).getProductDescription());
		}
		return choseBean;
	}
	/**
	 * The Constant.TITLE extra is sent empty; ActPay only checks that it is present, which gives
	 * the payment title. mBean is stored before launching so the result with request code 100 can
	 * remove it.
	 */
	private void startIntent(final OrdersEntity.OrderBean mBean,ChoseProductBean choseBean) {
		SubmitOrderReturnEntity.SubmitOrderReturnModel model = new SubmitOrderReturnEntity.SubmitOrderReturnModel();
		model.setOrderId(mBean.getOrderId());
		model.setTotalPrice(mBean.getTotalPrice());
		Intent intent = new Intent(this, ActPay.class);
		intent.putExtra("model", model);
		intent.putExtra(Constant.TITLE,"");
		intent.putExtra("subject", choseBean);
		this.mBean = mBean;
		startActivityForResult(intent, 100);
	}
}
