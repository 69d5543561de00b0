/*
 * A bottom-anchored dialog where the user picks spec values and a quantity for one product, then
 * confirms or cancels. While it is shown it listens for one broadcast action. Each broadcast turns
 * the adapter's current selections into an options string and posts it to the price endpoint. A
 * reply updates the SKU id, price and stock, and clamps the quantity view. Confirm checks, in
 * order, for a pending request, a complete selection, positive stock and a positive quantity, then
 * may send an add-cart broadcast and reports through SelectedOKBack.
 */
package com.android.scjr.daiweina.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.image.ImageLoader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.adapter.GoodsSizeAdapter;
import com.android.scjr.daiweina.bean.Product1SkusBean;
import com.android.scjr.daiweina.bean.ProductInfoBean;
import com.android.scjr.daiweina.bean.ProductInfoEntity;
import com.android.scjr.daiweina.bean.SkuPriceEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 产品详情弹窗
 */
public class GoodsDetailPopWindow extends Dialog implements View.OnClickListener{

	private GoodsSizeAdapter adapter;
	private Button bt_sure;
	private ShowGoodsNumView sn_num;
	private MeasuredListView ml_listview;
	private ImageView ivDelete;
	private TextView tv_name,tv_price,tv_stock;
	private ImageView iv_pic;
	
	public SelectedOKBack selectedOKBack;
	private ChanageReceiver reciver;
	private Context context;
	/**
	 * SKU id from the last successful price reply; it stays empty until one arrives.
	 */
	private String intentSkuId = "";
	/**
	 * Set only by a successful price reply, so getPrice returns 0 before that.
	 */
	private float price;
	/**
	 * While this is -1, confirming sends no add-cart broadcast; settype supplies any other value.
	 */
	private int type =-1;

	/**
	 * Seeded from the product in initViews and replaced by every price reply; after a failed or
	 * empty reply it is 0, which blocks confirming.
	 */
	private int stock = 0;
	/**
	 * True from sending a price request until either callback runs; confirm is refused in between.
	 */
	private boolean isGettingPrice = false;
	private ImageLoader mImagelLoader;
	private ArrayList<Product1SkusBean> list;
	private ProductInfoBean bean;
	private ProductInfoEntity product;
	private boolean isShow = false;
	private ProgressDialog mWaitingDialog;

	/**
	 * product, its data or its SKU list may each be null; the labels are then left unset and the
	 * spec list stays empty.
	 */
	public GoodsDetailPopWindow(Context context,ProductInfoEntity product) {
		super(context);
		mImagelLoader = new ImageLoader(context, R.drawable.img_loading_default);
		if(null != product){
			bean = product.getData();
			if (null != bean) {
				list = bean.getProductSkus();
			}
		}
		this.product = product;
		this.context = context;
		initViews(context);
	}

	public void initViews(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_detail_dialog, null);
		bt_sure = (Button) view.findViewById(R.id.bt_sure);
		sn_num = (ShowGoodsNumView) view.findViewById(R.id.sn_num);
		bt_sure.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_stock = (TextView) view.findViewById(R.id.tv_stock);
		ivDelete = (ImageView) view.findViewById(R.id.iv_del);
		ml_listview = (MeasuredListView) view.findViewById(R.id.lv_size);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		if(null != bean){
			tv_name.setText(StringUtil.getDefultString(bean.getProductName()));
			// Shows the product's own sale price until a SKU price replaces it.
			tv_price.setText("￥"+bean.getSalePrice());
			stock = bean.getStock();
			tv_stock.setText("  库存（"+stock+"件）");
			mImagelLoader.loadImage(StringUtil.getDefultString(bean.getProductImage()), iv_pic);
		}
		adapter = new GoodsSizeAdapter(context);
		ml_listview.setDivider(null);
		ml_listview.setAdapter(adapter);

		// The adapter is filled only when the product has at least one SKU.
		if (list != null && list.size() > 0) {
			adapter.initData(list);
		}
		ivDelete.setOnClickListener(this);

        
		// Requested after inflating the view but before setContentView, which window features
		// require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupAnimation);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
	}
	
	@Override
	public void show() {
		super.show();
		// A receiver is registered on every show and unregistered on dismiss, so price lookups
		// happen only while the dialog is visible.
		register();
		
		if (null != bean) {
			// Each show resets the stock and price labels to the product values and refills the
			// adapter; the stock field itself is not reset here.
			tv_stock.setText("库存（"+bean.getStock()+"件）");
			tv_price.setText("￥"+bean.getSalePrice());
			if (adapter != null && list != null) {
				adapter.initData(list);
			}
		}
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
		unRegister();
	}
	
	public void settype(int type){
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		if (v == ivDelete) {
			// The adapter's chosen ids and names are emptied before the callback hears of the
			// cancel.
			clearList();
			if (selectedOKBack != null) {
				selectedOKBack.setCancel();
			}
			dismiss();
			
		}else if (v == bt_sure) {
			// These checks run in this order, so a pending price request is reported before an
			// incomplete selection.
			if (isGettingPrice) {
				ToastUtil.showMessage("数据获取中...");
			}else if (!showChosed()) {
				ToastUtil.showMessage("请选择完规格！");
			}else if (stock > 0) {
				if(sn_num.getNum() > 0){
					// The add-cart broadcast and buyingOrAddShip happen only when a type was set;
					// setChoseBack follows in either case.
					if (type != -1) {
						Intent intent = new Intent("com.android.scsd.daiweina.act.AddCardsReceiver");
						intent.putExtra("type", type);
						context.sendBroadcast(intent);
						
						if (selectedOKBack != null) {
							selectedOKBack.buyingOrAddShip();
						}
					}
					if (selectedOKBack != null) {
						// Passes the joined spec names, the completeness flag, the current stock
						// and the last fetched price; the quantity is read separately through
						// getNum.
						selectedOKBack.setChoseBack(getChosedSize(),showChosed(),getchoseNum(),getchosePrice());
					}
					dismiss();
				}else{
					ToastUtil.showMessage("购买数量必须大于1");
				}
			}else {
				ToastUtil.showMessage("没有库存");
			}
		}
	}
	
	public boolean hasCheckOver(){
		// True when at least one id is chosen and the chosen-id count equals the spec-name count.
		// For example, 2 names and 2 ids gives true, and 2 names and 1 id gives false.
		ArrayList<String> names = adapter.names;
		HashMap<String, String> inIds = adapter.inIds;
		if (inIds.size() > 0 && names.size() == inIds.size()) {
			return true;
		}
		return false;
	}
	
	public String getSkuId() {
		return  intentSkuId;
	}
    
    public float getPrice() {
		return  price;
	}

	private void getGetPriceByAttributes(String Options){
		// Posts the options, the product id and, when logged in, the user id as JSON; the flag set
		// here holds confirm back until a callback clears it.
		isGettingPrice = true;
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("Options", Options);
		if (null != bean) {
			params.put("ProductId", bean.getProductId());
		}
		if (ShareCookie.isLoginAuth()) {
			params.put("UserId", ShareCookie.getUserId());
		}
		client.post(HttpUrl.getUrl("api/Product/GetPriceByAttributes"), params, "application/json", new HttpCallBack() {

			@Override
			public void onHttpFailure(Exception error, String msg) {
				isGettingPrice = false;
				// On failure stock drops to 0, so the quantity is capped at 0 and confirm reports
				// no stock.
				stock = 0;
				showStock();
			}

			@Override
			public void onHttpSuccess(Object data) {
				isGettingPrice = false;
				// The cast holds because SkuPriceEntity.class is passed to post as the reply type.
				SkuPriceEntity entity = (SkuPriceEntity) data;
				SkuPriceEntity.SkuPriceModel model = entity.getData();
				if (null != model) {
					intentSkuId = model.getSkuId();
					price = model.getSalePrice();
					tv_price.setText("￥"+price);
					stock = model.getStock();
				}else{
					stock = 0;
				}
				showStock();
			}

			@Override
			public void onHttpStarted() {
				
			}
		}, SkuPriceEntity.class);

	}

	private  void showStock() {
		// A quantity above the new stock is lowered to that stock; otherwise it resets to 1. For
		// example, quantity 5 with stock 3 gives 3, and quantity 2 with stock 10 gives 1. Stock
		// then becomes the upper bound.
		tv_stock.setText("库存（"+stock+"件）");
		if (sn_num.getNum() > stock) {
			sn_num.setNum(stock);
		}else {
			sn_num.setNum(1);
		}
		sn_num.setMaxNum(stock);
	}

	private String  getOptions(){
		// Joins the chosen ids as key:id pairs separated by commas, in HashMap iteration order,
		// and cuts the trailing comma. For example, {color=12, size=30} gives "color:12,size:30".
		// It returns an empty string until every spec name has a chosen id.
		String tempChoseMsg = "";
		if (null != adapter) {
			ArrayList<String> names = adapter.names;
			HashMap<String, String> inIds = adapter.inIds;
			if (null != names && inIds.size() > 0 && names.size() == inIds.size() &&  null != inIds) {
				Iterator<Map.Entry<String, String>> iter = inIds.entrySet().iterator();
				StringBuffer sb = new StringBuffer();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key  = entry.getKey().toString();
					String val = inIds.get(key);
					sb.append(key + ":" +val + ",");
				}
				tempChoseMsg = sb.toString();
				tempChoseMsg = tempChoseMsg.substring(0,tempChoseMsg.length() -1);
			}
		}

		Log.v("chose msg", tempChoseMsg);
		return tempChoseMsg;
	}

	class ChanageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action starts a fresh price request for the
			// current selection.
			getGetPriceByAttributes(getOptions());
		}
	}

	private void register(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.scsd.daiweina.view.ChanageReceiver");
		// A new receiver is created on each show and kept in reciver, so dismiss unregisters that
		// same instance.
		reciver = new ChanageReceiver();
		context.registerReceiver(reciver, intentFilter);
	}

	private void unRegister(){
		context.unregisterReceiver(reciver);
	}
	
	public void showWaitingDialog() {
		// Created lazily once and then reused; the back key can cancel it, but a touch outside
		// cannot.
		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressDialog(context);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setMessage(context.getString(R.string.action_waiting));
			mWaitingDialog.setCancelable(true);
		}
		if (!mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}
	
	
	public int getNum(){
		return sn_num.getNum();
	}
	
	
	public void clearList(){
		// Only the chosen ids and names are emptied; the adapter's spec names stay, so showChosed
		// becomes false.
		adapter.inIds.clear();
		adapter.inNames.clear();
	}
	
	private  boolean showChosed(){
		// Uses the same test as hasCheckOver: the selection is complete when the chosen-id count
		// equals a non-zero spec-name count.
		HashMap<String, String> inIds = adapter.inIds;
		ArrayList<String> names = adapter.names;
		if (inIds.size() == names.size() && names.size() > 0) {
			return true;
		}
		return false;
	}
	
	private float  getchosePrice(){

		return price;
	}
	
	private  int getchoseNum(){
		return stock;
	}
	
	/**
	 * 
	 * @return 产品尺码
	 */
	public String getChosedSize() {
		// Joins the chosen display names as key:name pairs separated by commas, in HashMap order.
		// It returns an empty string when nothing is chosen or the id and name counts differ.
		HashMap<String, String> inIds = adapter.inIds;
		HashMap<String, String> inNames = adapter.inNames;
		String tempChoseMsg  = "";
		if (inIds.size() != inNames.size() || inNames.size() <= 0) {
			return tempChoseMsg;
		}else {
			Iterator<Map.Entry<String, String>> iter = inNames.entrySet().iterator();
			StringBuffer sb = new StringBuffer();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key  = entry.getKey().toString();
				String val = inNames.get(key);
				sb.append(key + ":" +val + ",");
			}
			tempChoseMsg = sb.toString();
			tempChoseMsg = tempChoseMsg.substring(0,tempChoseMsg.length() -1);
		}
		return tempChoseMsg;
	}
	
	
	public void setSelectedOKBack(SelectedOKBack selectedOKBack) {
		this.selectedOKBack = selectedOKBack;
	}
	
	
	/**
	 * setChoseBack fires on a successful confirm, buyingOrAddShip only when a type was set, and
	 * setCancel on the close icon.
	 */
	public interface SelectedOKBack{
		public void setChoseBack(String chosedSize,boolean isOK,int stock,float choseprice);
		public void buyingOrAddShip();
		public void setCancel();
	}



}
