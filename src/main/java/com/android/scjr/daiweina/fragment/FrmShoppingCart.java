/*
 * Shows the logged-in user's shopping cart: it fetches the items from the server, lists them
 * through ShoppingCartAdapter, and either hands them to the order screen or deletes the selected
 * ones. loadData fills the adapter. The adapter is given mHandler, and a REFRESH_COUNT message on
 * it runs refreshCount, which recomputes the total and the selection count. isEditing switches the
 * bottom bar between checkout controls and delete controls. A tag on cbSelectAll lets
 * onCheckedChanged tell a user tap apart from a change made by refreshCount. Coming back from
 * ActSubmitOrder with result code 520 clears the list and reloads it.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActSubmitOrder;
import com.android.scjr.daiweina.adapter.ShoppingCartAdapter;
import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.bean.ChoseProductBean;
import com.android.scjr.daiweina.bean.ShoppingCartProductsEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 购物车列表页
 * 
 */
public class FrmShoppingCart extends SCJRBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Shown in place of llShoppingCart when the user is logged out or the cart has nothing to
	 * show.
	 */
	private LinearLayout	llEmpty;
	private ListView	lvShoppingCart;
	private ShoppingCartAdapter mAdapter;
	private LinearLayout	llShoppingCart;
	private TextView	tvPriceTotal, btnCalc, btnGoShopping,tvDelete,tvJinE;
	private View vBottom;
	private CheckBox	cbSelectAll;
	private TextView tvSelectAll;
	
	/**
	 * Message code handled by mHandler; it is also used as the request code when ActSubmitOrder is
	 * started.
	 */
	public static final int REFRESH_COUNT = 1001;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
		mTitleBar = (AppTitleBar)view.findViewById(R.id.id_titlebar);
		mTitleBar.setTitle(R.string.title_shoppingcart);
		mTitleBar.setTitleIcon(0);
		llEmpty = (LinearLayout)view.findViewById(R.id.layout_empty);
		llShoppingCart = (LinearLayout)view.findViewById(R.id.layout_shoppingCart);

		lvShoppingCart = (ListView)view.findViewById(R.id.lv_shoppingCart);
		cbSelectAll = (CheckBox)view.findViewById(R.id.cb_selectAll);
		tvSelectAll =(TextView) view.findViewById(R.id.tv_selectall);
		cbSelectAll.setOnCheckedChangeListener(this);
		// Select-all starts hidden because it is only shown in edit mode; vBottom stays hidden
		// until loadData receives a non-empty cart.
		cbSelectAll.setVisibility(View.GONE);
		tvSelectAll.setVisibility(View.GONE);
		tvPriceTotal = (TextView)view.findViewById(R.id.tv_priceTotal);
		
		btnCalc = (TextView)view.findViewById(R.id.btn_calc);
		btnGoShopping = (TextView)view.findViewById(R.id.btn_goShopping);
		
		tvDelete = (TextView) view.findViewById(R.id.tv_delete);
		tvDelete.setOnClickListener(this);
		tvJinE = (TextView) view.findViewById(R.id.tv_jine);
		
		vBottom = view.findViewById(R.id.layoutBottomShoppingcart);
		vBottom.setVisibility(View.GONE);
		
		// mHandler is handed to the adapter so that REFRESH_COUNT messages posted on it lead to
		// refreshCount here.
		mAdapter = new ShoppingCartAdapter(getActivity(), mHandler);
		lvShoppingCart.setAdapter(mAdapter);
		btnCalc.setOnClickListener(this);
		btnGoShopping.setOnClickListener(this);
		return view;
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only REFRESH_COUNT is acted on; any other message code is ignored.
			switch (msg.what) {
			case REFRESH_COUNT: //刷新界面显示的计算结果
				refreshCount();
				break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadData touches views found in onCreateView, which has already run by this point.
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		//未登录
		if(!ShareCookie.isLoginAuth()){
			// When logged out, the empty layout is shown, the Edit action is removed and no
			// request is sent.
			vBottom.setVisibility(View.GONE);
			mTitleBar.setMoreText("");
			mTitleBar.setMoreOnClickListener(null);
			llEmpty.setVisibility(View.VISIBLE);
			llShoppingCart.setVisibility(View.GONE);
			return;
		}
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The GET URL is the cart endpoint with the user id appended, and the response is parsed
		// as ShoppingCartProductsEntity.
		client.get(new StringBuilder(HttpUrl.getUrl("api/ShoppingCart/GetProductsInShoppingCart/")).append(ShareCookie.getUserId()).toString(),
				null, "application/json", new HttpCallBack() {
					
					@Override
					public void onHttpSuccess(Object result) {
						dismissWaitingDialog();
						// The reply can arrive after the fragment has left the screen. The dialog
						// is still dismissed, but the views are not touched.
						if(!isVisible()){
							return;
						}
						ShoppingCartProductsEntity resultEntity = (ShoppingCartProductsEntity)result;
						// An empty or null reply switches to the empty state only when the adapter
						// holds no items, so items already listed stay visible.
						if(resultEntity == null || resultEntity.getData() == null||resultEntity.getData().size()<=0){
							//数据为空
							if(mAdapter.getCount() <=0){
								llEmpty.setVisibility(View.VISIBLE);
								llShoppingCart.setVisibility(View.GONE);
								vBottom.setVisibility(View.GONE);
								mTitleBar.setMoreText("");
								mTitleBar.setMoreOnClickListener(null);
							}
						}else{
							// resetAdapter replaces the list. The Edit action gets this fragment
							// as its listener, and onClick recognises it by id_titie_rel_more.
							mAdapter.resetAdapter(resultEntity.getData());
							llEmpty.setVisibility(View.GONE);
							llShoppingCart.setVisibility(View.VISIBLE);
							vBottom.setVisibility(View.VISIBLE);
							mTitleBar.setMoreText(getString(R.string.text_edit));
							mTitleBar.setMoreOnClickListener(FrmShoppingCart.this);
							refreshCount();
						}
						
					}
					
					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}
					
					@Override
					public void onHttpFailure(Exception ex, String strMsg) {
						dismissWaitingDialog();
						if(!isVisible()){
							return;
						}
						// A server message is shown as it is and the layout is left alone. Only
						// without one is the generic failure text shown and the empty state
						// applied to an empty adapter.
						if (!TextUtils.isEmpty(strMsg)) {
							ToastUtil.showMessage(strMsg);
						} else {
							ToastUtil.showMessage(R.string.text_get_data_fail);
							if(mAdapter.getCount() <=0){
								llEmpty.setVisibility(View.VISIBLE);
								llShoppingCart.setVisibility(View.GONE);
								vBottom.setVisibility(View.GONE);
								mTitleBar.setMoreText("");
								mTitleBar.setMoreOnClickListener(null);
							}
						}
					}
				}, ShoppingCartProductsEntity.class);
	}
	
	/**
	 * false means checkout mode (amount, total and the calc button); true means delete mode
	 * (delete button and select-all). It is set back to false when a delete leaves the cart empty.
	 */
	private boolean isEditing;

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_titie_rel_more){ //编辑or完成
			if(!isEditing){
				mTitleBar.setMoreText(getString(R.string.text_complete));
				isEditing = true;
				tvJinE.setVisibility(View.GONE);
				tvPriceTotal.setVisibility(View.GONE);
				btnCalc.setVisibility(View.GONE);
				tvDelete.setVisibility(View.VISIBLE);
				cbSelectAll.setVisibility(View.VISIBLE);
				tvSelectAll.setVisibility(View.VISIBLE);
			}else{
				mTitleBar.setMoreText(getString(R.string.text_edit));
				isEditing = false;
				tvJinE.setVisibility(View.VISIBLE);
				tvPriceTotal.setVisibility(View.VISIBLE);
				btnCalc.setVisibility(View.VISIBLE);
				tvDelete.setVisibility(View.GONE);
				cbSelectAll.setVisibility(View.GONE);
				tvSelectAll.setVisibility(View.GONE);
			}
			// The adapter is told the new mode so its rows can change to match.
			mAdapter.setEditState(isEditing);
		}else if(v == btnCalc){ //结算
			doSubmitAction();
		}else if(v == btnGoShopping){//去购物走起
			((ActHome)getActivity()).goShopping();
		}else if(v == tvDelete){
			// A null list makes doDeleteAction use the adapter's own data and show toasts.
			doDeleteAction(null);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A user tap leaves the tag null. refreshCount sets it to false before unchecking, so that
		// uncheck does not clear every item. With 3 items, if one is deselected, refreshCount
		// unchecks the box with tag false; this handler skips the loop, and the other two stay
		// selected.
		Object checkTag = buttonView.getTag();
		//全选和全不选
		if(checkTag == null || isChecked==true){
			for(ShoppingCartProductsEntity.ShoppingCartProductBean bean : mAdapter.getData()){
				bean.setSelected(isChecked);
			}
			mAdapter.notifyDataSetChanged();
		}
		// The tag is cleared so the next user tap is treated as a real select-all or clear-all.
		cbSelectAll.setTag(null);
	}

	/**
	 * Two decimal places with at least one integer digit: 12.5 becomes "12.50" and 0.456 becomes
	 * "0.46".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");
	/**
	 * 刷新选中的数量和计算的结果
	 */
	private void refreshCount(){
		// count counts the selected beans. totalPrice adds up getPrice over every bean in the
		// adapter.
		int count = 0;
		float totalPrice = 0;
		for(ShoppingCartProductsEntity.ShoppingCartProductBean bean: mAdapter.getData()){
			if(bean.isSelected()){
				count ++;
			}
			totalPrice +=bean.getPrice();
		}
		tvPriceTotal.setText("￥"+fnum.format(totalPrice));
		// With 0 selected, the label is plain and the box is unchecked through the tag. With 2 of
		// 3 selected, it is unchecked the same way without clearing the items. With 3 of 3, it is
		// checked.
		if(count == 0){
			tvDelete.setText("删 除");
			//全选恢复
			cbSelectAll.setTag(false);
			cbSelectAll.setChecked(false);
		}else{
			if(count< mAdapter.getData().size()){ //恢复没有被全选的状态
				cbSelectAll.setTag(false);
				cbSelectAll.setChecked(false);
			}else if(count == mAdapter.getData().size()){
				cbSelectAll.setChecked(true);
			}
			tvDelete.setText("删 除(" + count + ")");
		}
	}
	
	/**
	 * 提交订单
	 */
	private void doSubmitAction(){
		// One ChoseProductBean is built per adapter item, each marked as coming from the cart, and
		// they are sent under the extra key "choseBean".
		ArrayList<ChoseProductBean> productList = new ArrayList<ChoseProductBean>();
		for (int i = 0; i < mAdapter.getData().size(); i++) {
			ChoseProductBean choseProductBean=new ChoseProductBean();
			ShoppingCartProductsEntity.ShoppingCartProductBean bean =mAdapter.getData().get(i);
			choseProductBean.setProductName(bean.getProductName());
			choseProductBean.setProductNum(bean.getNumber());
			choseProductBean.setProductPrice(bean.getSalePrice());
			choseProductBean.setSkuId(bean.getSkuId());
			choseProductBean.setIsShoppingCart(true);
			choseProductBean.setDes(bean.getProductDescription());
			choseProductBean.setProductId(bean.getProductId());
			productList.add(choseProductBean);
		}
		if(mAdapter.getData().size() <= 0){
			ToastUtil.showMessage("请至少选择一样商品");
		}else{
			 Intent intent=new Intent(getActivity(), ActSubmitOrder.class);
			intent.putExtra("choseBean", productList);
			// A result request is used so that onActivityResult can reload the cart when the order
			// screen returns.
			startActivityForResult(intent,FrmShoppingCart.REFRESH_COUNT);
		}
	}
	
	/**
	 * 将所有选中的删除
	 */
	private void doDeleteAction(ArrayList<ShoppingCartProductsEntity.ShoppingCartProductBean> data){
		// Passing a list other than null runs the delete on that list with no toasts; null uses
		// the adapter's data and shows them.
		boolean isToast = false;
		if(data == null){
			isToast = true;
			data = mAdapter.getData();
		}
		StringBuilder skuids = new StringBuilder();
		final ArrayList<ShoppingCartProductsEntity.ShoppingCartProductBean> removeList = new ArrayList<ShoppingCartProductsEntity.ShoppingCartProductBean>();
		for(int i=0;i<data.size();i++){
			ShoppingCartProductsEntity.ShoppingCartProductBean bean = data.get(i);
			if(bean.isSelected()){
				removeList.add(bean);
				skuids.append(bean.getSkuId()+",");
			}
		}
		if(skuids.length() <=0){
			ToastUtil.showMessage("请至少选择一样商品");
		}else{
			// The SKU ids are joined with commas, and the trailing comma is removed: ids 11 and 42
			// give "11,42," and then "11,42".
			skuids.delete(skuids.length()-1, skuids.length());
			// The flag is copied into a final variable so the anonymous callback can read it.
			final boolean showToast = isToast;
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("UserId", ShareCookie.getUserId());
			params.put("SkuIds", skuids.toString());
			client.post(HttpUrl.getUrl("api/ShoppingCart/DeleteProductInShoppingCart"), params, "application/json", new HttpCallBack() {
				@Override
				public void onHttpFailure(Exception ex, String strMsg) {
					dismissWaitingDialog();
					if(showToast){
						if (!StringUtil.isEmpty(strMsg)) {
							ToastUtil.showMessage(strMsg);
						} else {
							ToastUtil.showMessage(R.string.text_action_fail);
						}
					}
				}
				
				@Override
				public void onHttpStarted() {
					showWaitingDialog();
				}
				
				@Override
				public void onHttpSuccess(Object result) {
					dismissWaitingDialog();
					if(showToast){
						ToastUtil.showMessage(R.string.text_action_success);
					}
					//真正删除集合
					mAdapter.getData().removeAll(removeList);
					mAdapter.notifyDataSetChanged();
					refreshCount();
					// When the delete empties the cart, edit mode is turned off, the Edit action
					// is removed and the empty state is shown.
					if(mAdapter.getCount() <=0){
						isEditing = false;
						mTitleBar.setMoreText("");
						mTitleBar.setMoreOnClickListener(null);
						llEmpty.setVisibility(View.VISIBLE);
						llShoppingCart.setVisibility(View.GONE);
						vBottom.setVisibility(View.GONE);
					}
				}
			}, BaseEntity.class);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 520 the local list is emptied before reloading, so the empty-state checks
		// in loadData see an adapter count of 0.
		if(resultCode==520){
			mAdapter.getData().clear();
			mAdapter.notifyDataSetChanged();
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
