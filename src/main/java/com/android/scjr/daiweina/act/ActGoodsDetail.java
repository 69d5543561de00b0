/*
 * Shows one product's detail screen for the "id" passed in the launching intent, loads that
 * product from the server, and offers five tab fragments plus favorite, add-to-cart and buy-now
 * actions. onCreate reads the id, initView wires the views and registers a broadcast receiver, and
 * getProductMsg then fetches the product. Its success callback fills the basic-info fragment, the
 * image pager and the favorite icon, and writes a browsing-history row to a local ORMLite
 * database. The fields entity and bean are set only by that callback, and the favorite and buy-now
 * paths read bean, so they depend on the fetch having finished. Cart and buy actions first ask the
 * basic-info fragment whether a kind is selected; if not, it shows a popup, and a broadcast
 * carrying type 1 or 2 re-enters addShipCart or buyRightNow.
 */
package com.android.scjr.daiweina.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.adapter.DetailGoodsPicAdapter;
import com.android.scjr.daiweina.bean.AddCartItemStatusEntity;
import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.bean.ChoseProductBean;
import com.android.scjr.daiweina.bean.LookThroughBean;
import com.android.scjr.daiweina.bean.ProductImagesBean;
import com.android.scjr.daiweina.bean.ProductInfoBean;
import com.android.scjr.daiweina.bean.ProductInfoEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.fragment.FrmBasicInformationGoods2;
import com.android.scjr.daiweina.fragment.FrmOrderRecord;
import com.android.scjr.daiweina.fragment.FrmProductDetails;
import com.android.scjr.daiweina.fragment.FrmProductRefer;
import com.android.scjr.daiweina.fragment.FrmProductReviews;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.CScrollview;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.scjr.zsgz.SCJRBaseApplication;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActGoodsDetail extends SCJRBaseActivity implements OnClickListener {
	private CScrollview sl_view;
	private TextView tv_basicInformation, tv_productDetails, tv_productReviews, tv_orderRecord, tv_productRefer;
	private LinearLayout vp_fragment;
	private ImageView iv_collect;
	/**
	 * -1 is the sentinel onCreate treats as "no product"; every tab fragment and request below
	 * uses this value.
	 */
	private int id = -1;
	private TextView tv_addToCart;
	private TextView tv_buyRightNow;
	private TextView tv_buyNow;
	private ViewPager iv_pic;
	private RelativeLayout rl_pic;
	private FrmBasicInformationGoods2 goodsFragment;
	private FrmProductDetails detailFragment;
	private FrmProductReviews reviewsFragment;
	private FrmOrderRecord recordFragment;
	private FrmProductRefer referFragment;

	private DetailGoodsPicAdapter goodsPicAdapter;
	private View layout_bottom;
	private TextView tv_allprice;
	private Button bt_buying;
	/**
	 * Both stay null until getProductMsg succeeds; bean is entity.getData().
	 */
	private ProductInfoEntity entity;
	private ProductInfoBean bean;
	/**
	 * True while a favorite request is in flight, so repeated taps on the icon send nothing; both
	 * callbacks clear it.
	 */
	private boolean isRequest = false;
	/**
	 * True only while the add-to-cart request is pending; both callbacks reset it.
	 */
	private boolean isAdd = false;
	private SaveDbHelper dbHelper;
	/**
	 * First holds the launching intent, then is reused for the submit-order intent in buyRightNow.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cowrydetail);
		intent = getIntent();
		// An "id" extra equal to -1 goes back, and no extra at all finishes; both paths return
		// before sl_view is assigned, so the post below is skipped for them.
		if (intent.hasExtra("id")) {
			id = intent.getIntExtra("id", -1);
			if (id == -1) {
				onBackPressed();
				return;
			}
			initView();
			getProductMsg(id);
		} else {
			finish();
			return;
		}
		// Posted so it runs after layout, scrolling the content down by 10.
		sl_view.post(new Runnable() {
			public void run() {
				sl_view.scrollTo(0, 10);
			}
		});
	}

	private void initView() {
		// The receiver registered here is removed by unRegister in onDestroy.
		register();
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		tv_buyRightNow = (TextView) findViewById(R.id.tv_buyRightNow);
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setTitle(R.string.activity_goodsdetail);
		mTitleBar.setIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
		// The picture area is as wide as mWidth and 60 shorter, e.g. mWidth 1080 gives 1080 by
		// 1020.
		ViewGroup.LayoutParams rl_param = rl_pic.getLayoutParams();
		rl_param.width = SCJRBaseApplication.mWidth;
		rl_param.height = SCJRBaseApplication.mWidth - 60;
		rl_pic.setLayoutParams(rl_param);

		sl_view = (CScrollview) findViewById(R.id.sl_view);
		vp_fragment = (LinearLayout) findViewById(R.id.vp_fragments);
		iv_pic = (ViewPager) findViewById(R.id.iv_pic);
		goodsPicAdapter = new DetailGoodsPicAdapter(ActGoodsDetail.this);
		iv_pic.setAdapter(goodsPicAdapter);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		tv_basicInformation = (TextView) findViewById(R.id.tv_basicInformation);
		tv_basicInformation.setSelected(true);
		tv_productDetails = (TextView) findViewById(R.id.tv_productDetails);
		tv_productReviews = (TextView) findViewById(R.id.tv_productReviews);
		tv_orderRecord = (TextView) findViewById(R.id.tv_orderRecord);
		tv_productRefer = (TextView) findViewById(R.id.tv_productRefer);
		tv_addToCart = (TextView) findViewById(R.id.tv_addToCart);
		tv_buyNow = (TextView) findViewById(R.id.tv_buyRightNow);
		layout_bottom = findViewById(R.id.layout_bottom);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		bt_buying = (Button) findViewById(R.id.bt_buying);
		// The total price and buy button stay hidden on this screen.
		tv_allprice.setVisibility(View.GONE);
		bt_buying.setVisibility(View.GONE);
		tv_basicInformation.setOnClickListener(this);
		tv_productDetails.setOnClickListener(this);
		tv_productReviews.setOnClickListener(this);
		tv_orderRecord.setOnClickListener(this);
		tv_productRefer.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		tv_addToCart.setOnClickListener(this);
		tv_buyRightNow.setOnClickListener(this);
		// The fragments must exist before initGoodsFragment places the basic-info one into
		// vp_fragments.
		initFragments();
		initGoodsFragment();
	}

	private void initFragments() {
		// Each fragment is created once and reused on every tab switch, so state kept in them
		// lasts until the activity ends.
		goodsFragment = new FrmBasicInformationGoods2();
		detailFragment = new FrmProductDetails();
		reviewsFragment = new FrmProductReviews();
		recordFragment = new FrmOrderRecord();
		referFragment = new FrmProductRefer();
	}

	// 基本信息
	private void initGoodsFragment() {
		// The interception flag is true for the basic-info and details tabs and false for the
		// reviews, order-record and refer tabs.
		sl_view.setInterceptTouch(true);
		chosed(tv_basicInformation);
		// The bottom bar with the cart and buy buttons is visible only on the basic-info tab;
		// every other tab hides it.
		layout_bottom.setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, goodsFragment).commit();
	}

	private void initProductDetailsFragment() {
		sl_view.setInterceptTouch(true);
		layout_bottom.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, detailFragment).commit();
		// entity is still null if the product fetch has not succeeded yet.
		detailFragment.setContent(entity, id);
	}

	private void initProductReviewsFragment() {
		sl_view.setInterceptTouch(false);
		layout_bottom.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, reviewsFragment).commit();
		// The reviews, order-record and refer tabs receive only the product id, not the loaded
		// entity.
		reviewsFragment.setId(id);
	}

	private void initOrderRecordFragment() {
		sl_view.setInterceptTouch(false);
		layout_bottom.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, recordFragment).commit();
		recordFragment.setId(id);
	}

	private void initProductReferFragment() {
		sl_view.setInterceptTouch(false);
		layout_bottom.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, referFragment).commit();
		referFragment.setId(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This tab calls chosed inside initGoodsFragment; the other tabs call it here before
		// switching.
		case R.id.tv_basicInformation:
			initGoodsFragment();
			break;
		case R.id.tv_productDetails:
			chosed(tv_productDetails);
			initProductDetailsFragment();
			break;
		case R.id.tv_productReviews:
			chosed(tv_productReviews);
			initProductReviewsFragment();
			break;
		case R.id.tv_orderRecord:
			chosed(tv_orderRecord);
			initOrderRecordFragment();
			break;
		case R.id.tv_productRefer:
			chosed(tv_productRefer);
			initProductReferFragment();
			break;
		case R.id.iv_collect:
			// Favoriting does nothing until product info has loaded; logged-out users are sent to
			// login, and an already-collected product only shows a toast instead of sending a
			// request.
			if (bean != null) {
				if (ShareCookie.isLoginAuth()) {
					if (isRequest)
						return;
					if (bean.isIsCollected()) {
						ToastUtil.showMessage("已经收藏过该商品了");
						return;
					}
					collectProduct();
				} else {
					showActivity(ActLogin.class, false);
				}
			}
			break;
		case R.id.tv_addToCart:
			// Both cart and buy-now require login; otherwise the login screen opens.
			if (ShareCookie.isLoginAuth()) {
				addShipCart();
			} else {
				showActivity(ActLogin.class, false);
			}
			break;
		case R.id.tv_buyRightNow:
			if (ShareCookie.isLoginAuth()) {
				buyRightNow();
			} else {
				showActivity(ActLogin.class, false);
			}
			break;
		default:
			break;
		}
	}

	private void clearSelect() {
		tv_basicInformation.setSelected(false);
		tv_productDetails.setSelected(false);
		tv_productReviews.setSelected(false);
		tv_orderRecord.setSelected(false);
		tv_productRefer.setSelected(false);
	}

	/**
	 * 加入购物车
	 */
	public static final int TYPE_SHIPCAR = 1;
	public static final int TYPE_SHOPPING = 2;
	/**
	 * Created in register; stays null if onCreate returned before initView.
	 */
	private AddCardsReceiver receiver = null;

	private void addShipCart() {
		// With a kind chosen, the fragment's skuId and count are posted; otherwise the popup opens
		// with TYPE_SHIPCAR.
		if (goodsFragment.isSelectedKinds()) {
			int num = goodsFragment.getNum();
			String skuId = goodsFragment.getSkuId();
			addShoppingCart(skuId, num);
		} else {
			goodsFragment.showPopwindow(TYPE_SHIPCAR);
		}
	}

	/**
	 * 立即购买
	 */
	private void buyRightNow() {
		// Count and skuId are read before the check but only used when a kind is selected.
		int nums = goodsFragment.getNum();
		String skuIds = goodsFragment.getSkuId();
		if (goodsFragment.isSelectedKinds()) {
			ChoseProductBean choseBean = new ChoseProductBean();
			// Reads bean, so this path needs the product info to have loaded.
			choseBean.setProductName(bean.getProductName());
			choseBean.setProductNum(nums);
			choseBean.setProductPrice(goodsFragment.getPrice());
			choseBean.setSkuId(skuIds);
			choseBean.setProductId(bean.getProductId());
			// false marks the order as coming from the detail screen rather than the cart.
			choseBean.setIsShoppingCart(false);
			choseBean.setDes(bean.getProductDescription());
			ArrayList<ChoseProductBean> list = new ArrayList<>();
			list.add(choseBean);
			intent = new Intent(ActGoodsDetail.this, ActSubmitOrder.class);
			// The one-item list travels as a serializable extra under "choseBean" to
			// ActSubmitOrder.
			intent.putExtra("choseBean", list);
			startActivity(intent);
			goodsFragment.clearList();
		} else {
			goodsFragment.showPopwindow(TYPE_SHOPPING);
		}
	}

	/**
	 * 获取产品信息
	 * 
	 * @param id
	 */
	private void getProductMsg(int id) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The slash is appended after getUrl; e.g. id 42 with user 7 logged in gives
		// getUrl("api/Product/ProductInfo/42") + "/7", and logged out ends in "/0".
		String url = HttpUrl.getUrl("api/Product/ProductInfo/" + id) + "/";
		if (ShareCookie.isLoginAuth()) {
			url += ShareCookie.getUserId();
		} else {
			url += "0";
		}
		client.get(url, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpFailure(Exception error, String msg) {
				dismissWaitingDialog();
				if (!StringUtil.isEmpty(msg))
					ToastUtil.showMessage(msg);
			}

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object object) {
				entity = (ProductInfoEntity) object;
				// The fragment receives the entity even when it is null, with -1 as the second
				// argument.
				goodsFragment.setProduct(entity, -1);
				if (entity != null) {
					bean = entity.getData();
					if (bean != null) {
						ArrayList<ProductImagesBean> list = bean.getProductImages();
						// Pager images are only replaced when the list is non-empty.
						if (list != null && list.size() > 0) {
							goodsPicAdapter.initData(list);
						}
						if (bean.isIsCollected()) {
							iv_collect.setImageResource(R.drawable.ic_collected);
						} else {
							iv_collect.setImageResource(R.drawable.ic_collect);
						}
						// Every successful load records a browsing-history row.
						doSaveLookthrough(bean);
					}
				}
				// The dialog closes only after all UI updates.
				dismissWaitingDialog();
			}
		}, ProductInfoEntity.class);
	}

	/**
	 * 收藏
	 */
	private void collectProduct() {
		// Set before the request so a second tap is ignored until a callback clears it.
		isRequest = true;
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("UserId", ShareCookie.getUserId());
		param.put("ProductId", id);
		// User and product ids are sent both in the path and in the JSON body.
		client.post(HttpUrl.getUrl("api/Member/CollectProduct/" + ShareCookie.getUserId() + "/" + id), param, "application/json", new HttpCallBack() {

			@Override
			public void onHttpFailure(Exception error, String msg) {
				isRequest = false;
				dismissWaitingDialog();
				if (!StringUtil.isEmpty(msg))
					ToastUtil.showMessage(msg);
			}

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object object) {
				isRequest = false;
				dismissWaitingDialog();
				BaseEntity baseEntity = (BaseEntity) object;
				// Any non-null response flips the icon and the bean flag locally without
				// re-fetching the product.
				if (baseEntity != null) {
					iv_collect.setImageResource(R.drawable.ic_collected);
					bean.setIsCollected(true);
					if (!StringUtil.isEmpty(baseEntity.getMessage()))
						ToastUtil.showMessage(baseEntity.getMessage());
				}
			}
		}, BaseEntity.class);
	}

	/**
	 * 取消收藏
	 */
	private void delCollect() {
		isRequest = true;
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		// The product id is sent under the "CollectionId" key.
		params.put("CollectionId", id);
		client.post(HttpUrl.getUrl("api/Member/DeleteCollecion"), params, "application/json", new HttpCallBack() {

			@Override
			public void onHttpFailure(Exception error, String msg) {
				isRequest = false;
				dismissWaitingDialog();
				if (!StringUtil.isEmpty(msg))
					ToastUtil.showMessage(msg);
			}

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object object) {
				isRequest = false;
				dismissWaitingDialog();
				BaseEntity baseEntity = (BaseEntity) object;
				// Mirrors collectProduct's success: resets the icon and the bean flag.
				if (baseEntity != null) {
					iv_collect.setImageResource(R.drawable.ic_collect);
					bean.setIsCollected(false);
				}
			}
		}, BaseEntity.class);
	}

	/**
	 * 加入购物车
	 * 
	 * @param skuId
	 * @param buyCount
	 *            购买数量
	 */
	private void addShoppingCart(String skuId, int buyCount) {
		isAdd = true;
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("BuyCount", buyCount);
		param.put("UserId", ShareCookie.getUserId());
		param.put("SkuId", skuId);
		// BuyCount, UserId and SkuId travel in the JSON body; the URL has no ids.
		client.post(HttpUrl.getUrl("api/ShoppingCart/AddProductToShoppingCart/"), param, "application/json", new HttpCallBack() {

			@Override
			public void onHttpFailure(Exception error, String msg) {
				isAdd = false;
				dismissWaitingDialog();
				if (!StringUtil.isEmpty(msg))
					ToastUtil.showMessage(msg);
			}

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object object) {
				isAdd = false;
				dismissWaitingDialog();
				AddCartItemStatusEntity baseEntity = (AddCartItemStatusEntity) object;
				if (baseEntity != null) {
					String msg = baseEntity.getMsg();
					if (!StringUtil.isEmpty(msg))
						ToastUtil.showMessage(msg);
				}
				// The fragment's selection is cleared after any success, even a null response, but
				// kept after a failed request.
				goodsFragment.clearList();
			}
		}, AddCartItemStatusEntity.class);
	}

	/**
	 * 保存浏览记录
	 * 
	 * @param product
	 */
	private void doSaveLookthrough(ProductInfoBean product) {
		// The helper is obtained once per activity and released in onDestroy.
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(this, SaveDbHelper.class);
		}
		try {
			Dao<LookThroughBean, Integer> dao = dbHelper.getDao(LookThroughBean.class);
			// Existing rows for this ProductId, compared as a string, are deleted first, so each
			// product keeps at most one history row with the newest look time.
			List<LookThroughBean> list = dao.queryForEq("ProductId", product.getProductId() + "");
			for (LookThroughBean b : list) {
				dao.delete(b);
			}
			LookThroughBean ltb = new LookThroughBean();
			ltb.setProductName(product.getProductName());
			ltb.setProductDescription(product.getProductDescription());
			ltb.setProductId(product.getProductId());
			ltb.setProductImage(product.getProductImage());
			ltb.setSalePrice(product.getSalePrice());
			// Milliseconds since the epoch, taken when the row is written.
			ltb.setLookDate(System.currentTimeMillis());
			dao.create(ltb);

		} catch (SQLException e) {
			Log.d("", "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing only when a helper was obtained keeps OpenHelperManager's reference count
		// balanced.
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
		unRegister();
	}

	/***
	 * 注册广播
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		// The sender must broadcast this exact action string for the receiver to fire.
		filter.addAction("com.android.scsd.daiweina.act.AddCardsReceiver");
		receiver = new AddCardsReceiver();
		registerReceiver(receiver, filter);
	}

	private void unRegister() {
		// receiver is null when onCreate finished early without calling initView.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/***
	 * 选中效果
	 * 
	 * @param view
	 */
	private void chosed(View view) {
		// Resets all five tabs to nav_bg, then colors only the chosen one; the selection shows
		// through the background, not the selected state.
		tv_basicInformation.setBackgroundResource(R.drawable.nav_bg);
		tv_productDetails.setBackgroundResource(R.drawable.nav_bg);
		tv_productReviews.setBackgroundResource(R.drawable.nav_bg);
		tv_orderRecord.setBackgroundResource(R.drawable.nav_bg);
		tv_productRefer.setBackgroundResource(R.drawable.nav_bg);
		view.setBackgroundColor(getResources().getColor(R.color.home_buttom));
	}

	class AddCardsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type gives -1 and is ignored; 1 and 2 re-run the cart or buy path, which
			// can reopen the popup if the fragment still reports no selection.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case TYPE_SHIPCAR:// 加入购物车
				addShipCart();
				break;
			case TYPE_SHOPPING:// 立即购买
				buyRightNow();
				break;
			default:
				break;
			}
		}

	}

}
