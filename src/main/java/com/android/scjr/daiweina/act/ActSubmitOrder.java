/*
 * Lets the user review the chosen products, pick a delivery address, shipping method and invoice
 * title, and submit an order, then hands the server's order model to the payment screen. onCreate
 * requests the payment list, binds the views (filling the address fields from the stored address),
 * then loads the products from the intent and totals them. Selection dialogs report back through
 * mHandler, the address picker reports through onActivityResult, and checkEmptyMsg validates the
 * collected state before posting the order. The static prefixStrs array carries the invoice title
 * choices and is rewritten by saveAddress and showDialog.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.scjr.daiweina.adapter.OrderListAdapter;
import com.android.scjr.daiweina.bean.AddressEntity;
import com.android.scjr.daiweina.bean.ChoseProductBean;
import com.android.scjr.daiweina.bean.ExpressEntity;
import com.android.scjr.daiweina.bean.PaymentEntity;
import com.android.scjr.daiweina.bean.SubmitOrderReturnEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.db.Area;
import com.android.scjr.daiweina.db.AssetsDatabaseManager;
import com.android.scjr.daiweina.db.City;
import com.android.scjr.daiweina.db.DbHelper;
import com.android.scjr.daiweina.db.Province;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.MeasuredListView;
import com.android.scjr.daiweina.view.SubmitSelectDialog;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单界面
 *
 */
public class ActSubmitOrder extends SCJRBaseActivity implements View.OnClickListener {

    private LinearLayout llAddress ;//收货人信息 区域
    private LinearLayout llFreightType ;//运送方式 区域
    private LinearLayout llPayType  ;//支付方式
    private LinearLayout llTicketPrefix ;//发票抬头地址
    private TextView tvArea ; //省市区
    private TextView tvAddress ;//详细地址
    private TextView tvName ;//收货人姓名
    private TextView tvTel ;//手机号码
    private TextView tvFreightType ; //运输方式
    private TextView tvFreightPrice ;//运费
    private TextView tvPayType  ;//支付方式
    private TextView tvPriceTotal ;//总金额
    private TextView tvPay ;//确认支付
    /**
     * Static, so it outlives this screen; saveAddress sets it to the receiver's name plus "不需要",
     * and showDialog shrinks it to that single "不需要" entry when the first slot is empty.
     */
    public static String[] prefixStrs= new String[2];
    private TextView tvTicketPrefix ;//发票抬头
    private MeasuredListView lvOrderList ;
    private ScrollView mScrollView ;
    private CheckBox cbUsePoint ;//积分复选
    private OrderListAdapter mAdapter ;
    private EditText et_words ; //订单留言
    private AddressEntity.AddressBean addressBean ;//收获地址
    private DbHelper helper;
    private Intent intent ;
    private ArrayList<ExpressEntity.ExpressBean> mExpressBeans ;
    private ArrayList<PaymentEntity.PaymentBean> mPaymentBeans ;
    private ArrayList<ChoseProductBean> choseBeanList ;
    private float allPrice ;
    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0 becomes
     * "0.00".
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");
    private int maxLoadNum = 5 ;
    private int loadNum = 0 ;
    /**
     * Matched in onActivityResult to recognise the reply from the address picker.
     */
    private static final int REQUEST_ADDRESS = 9527;//请求地址返回码
    /**
     * Index into mExpressBeans delivered by message 1001; -1 until a choice arrives.
     */
    private int mExpressId = -1 ;
    private int mPaymentId = -1 ;
    /**
     * Null until a valid freight choice arrives; checkEmptyMsg refuses to submit while it is null.
     */
    private ExpressEntity.ExpressBean mExpressBean ;
    private float carriage = 0 ; //运费
    /**
     * Set by loadPayment to the entry whose type is "101"; if several match, the last one in the
     * list wins, and while null the order cannot be submitted.
     */
    private PaymentEntity.PaymentBean mPaymentBean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_submit_order);
        // The payment entry is needed only at submit time, so it is requested first and only kept
        // in mPaymentBean.
        loadPayment();
        initView() ;
        // Must follow initView because it uses mAdapter, mScrollView and tvPriceTotal, which are
        // created there.
        loadData() ;
    }

    private void initView() {

        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        mTitleBar.setEnableBack(true);
        mTitleBar.setTitle("提交订单");
        mTitleBar.setTitleIcon(R.drawable.icon_back);

        mScrollView = (ScrollView) findViewById(R.id.layout_scrollview);
        tvArea = (TextView) findViewById(R.id.tv_area) ;
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvFreightType = (TextView) findViewById(R.id.tv_freightType);
        tvFreightPrice = (TextView) findViewById(R.id.tv_freightPrice);
        et_words = (EditText) findViewById(R.id.et_words);
        tvFreightPrice.setText("");
        cbUsePoint = (CheckBox) findViewById(R.id.cbUsePoint);
        tvPayType = (TextView) findViewById(R.id.tv_payType);
        tvTicketPrefix = (TextView) findViewById(R.id.tv_prefixName);
        tvPriceTotal = (TextView) findViewById(R.id.tv_priceTotal);
        tvPay = (TextView) findViewById(R.id.tv_pay);

        lvOrderList = (MeasuredListView) findViewById(R.id.lv_order) ;
        llAddress = (LinearLayout) findViewById(R.id.layout_address);
        llFreightType = (LinearLayout) findViewById(R.id.layout_freightType);
        llPayType = (LinearLayout) findViewById(R.id.layout_payType);
        llTicketPrefix = (LinearLayout) findViewById(R.id.layout_ticketPrefix);
        llAddress.setOnClickListener(this);
        llFreightType.setOnClickListener(this);
        llPayType.setOnClickListener(this);
        llTicketPrefix.setOnClickListener(this);
        mAdapter = new OrderListAdapter(this) ;
        tvPay.setOnClickListener(this);
        lvOrderList.setAdapter(mAdapter);

        // Prefills from the address stored for the current user; when nothing is stored the fields
        // stay empty and submit asks for an address.
        addressBean = ShareCookie.getAddressInfo(ShareCookie.getUserId()) ;

        saveAddress(addressBean) ;

    }

    private void loadData() {
        intent = getIntent() ;
        if(intent.hasExtra("choseBean")){
            // Without this extra choseBeanList stays null, which later skips the SkuId or cart
            // parameters and the hand-off to the payment screen.
            choseBeanList = (ArrayList<ChoseProductBean>) intent.getSerializableExtra("choseBean") ;
            mAdapter.resetAdapter(choseBeanList);
        }

        // Posted to the view's queue so the scroll to the top happens after the pending layout
        // pass rather than before it.
        mScrollView.post(new Runnable() {
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
        // The total comes from the adapter's products, e.g. 12.5 is shown as ￥12.50.
        allPrice = mAdapter.getAllprice() ;
        tvPriceTotal.setText("￥"+fnum.format(allPrice));
    }

    @Override
    public void onClick(View v) {

        if(v==llAddress){
            //选择地址
            Intent intent = new Intent(this,ActReceiveAddress.class) ;
            // Only the key is meaningful here, with an empty value; the chosen address comes back
            // through onActivityResult.
            intent.putExtra("formOrder","") ;
            startActivityForResult(intent,REQUEST_ADDRESS);
        }else if(v==llFreightType || v==llPayType ||v == llTicketPrefix){
            showDialog(v) ;
        }else if(v==tvPay){
            checkEmptyMsg() ;
        }
    }

    /**
     * Only the freight and invoice-title rows open a dialog from here; both pass mHandler so the
     * dialog can report the choice back.
     */
    private void showDialog(View v) {
        if(v==llFreightType){

            // The express list is fetched once and reused; on the first click the dialog is opened
            // from the request's success callback instead.
            if(mExpressBeans!=null){
                new SubmitSelectDialog(this, SubmitSelectDialog.SelectType.FREIGHT,tvFreightType,mExpressBeans,mHandler).show();
            }else{

                loadExpressDelivery() ;
            }
        }else if(v==llTicketPrefix) {
            // With no receiver name stored, the invoice title choices reduce to the single "不需要"
            // entry.
            if(StringUtil.isEmpty(ActSubmitOrder.prefixStrs[0])){
                ActSubmitOrder.prefixStrs = new String[1] ;
                ActSubmitOrder.prefixStrs[0] = "不需要" ;
            }
            new SubmitSelectDialog(this, SubmitSelectDialog.SelectType.PREFIX, tvTicketPrefix,null,mHandler).show();
        }
    }

    private void loadExpressDelivery() {
        HttpClientAsync client = HttpClientAsync.getInstance();
        client.get(HttpUrl.getUrl("api/Order/GetExpressDelivery"), null, "application/json", new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object result) {
                dismissWaitingDialog() ;
                ExpressEntity entity = (ExpressEntity) result;
                // An empty or missing list counts as failure and leaves mExpressBeans null, so the
                // next click sends the request again.
                if (entity != null && entity.getData() != null && entity.getData().size() > 0) {

                    mExpressBeans = entity.getData() ;
                    new SubmitSelectDialog(ActSubmitOrder.this, SubmitSelectDialog.SelectType.FREIGHT,tvFreightType,mExpressBeans,mHandler).show();

                } else {
                    ToastUtil.showMessage(R.string.text_action_fail);
                }
            }
            @Override
            public void onHttpStarted() {
                showWaitingDialog();
            }
            @Override
            public void onHttpFailure(Exception exception, String message) {
                dismissWaitingDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showMessage(message);
                } else {
                    ToastUtil.showMessage(R.string.text_action_fail);
                }
            }
        }, ExpressEntity.class);
    }

    private void loadPayment() {
        HttpClientAsync client = HttpClientAsync.getInstance();
        client.get(HttpUrl.getUrl("api/Order/GetPaymentList"), null, "application/json", new HttpCallBack() {

            @Override
            public void onHttpSuccess(Object result) {
                dismissWaitingDialog() ;
                PaymentEntity entity = (PaymentEntity) result;
                if (entity != null && entity.getData() != null && entity.getData().size() > 0) {

                     mPaymentBeans = entity.getData() ;
                    if(mPaymentBeans!=null){
                        // Scans the whole list rather than stopping at the first match.
                        for(int i=0;i<mPaymentBeans.size();i++){
                            PaymentEntity.PaymentBean bean = mPaymentBeans.get(i) ;
                            // 101: 无线快捷支付
                            if("101".equals(bean.getPaymentType())){
                                mPaymentBean  =bean ;
                            }
                        }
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
            public void onHttpFailure(Exception exception, String message) {
                dismissWaitingDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showMessage(message);
                } else {
                    ToastUtil.showMessage(R.string.text_action_fail);
                }
            }
        }, PaymentEntity.class);
    }
    /**
     * Checks address, products and shipping method in that order and toasts the first one missing;
     * only when all are present does it build the order parameters and post them.
     */
    private void checkEmptyMsg() {

        String address = tvAddress.getText().toString().trim();
        String userName = tvName.getText().toString().trim() ;
        String cellphone = tvTel.getText().toString().trim();

        if(StringUtil.isEmpty(address)){
            ToastUtil.showMessage("请选择收货信息");
        }else if(mAdapter.mListData==null||mAdapter.mListData.size()<1){
            ToastUtil.showMessage("请选择购买的商品");
        }else if(mExpressBean==null){
            ToastUtil.showMessage("请选择运货方式");
        }else{
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams param = new HttpParams() ;
            String remark = et_words.getText().toString().trim() ;
            if (!StringUtil.isEmpty(remark)) {
                param.put("Remark", remark);
            }
            // RegionId is the county id that initCityCode also turns into area text; without a
            // stored address bean, region and postcode are left out.
            if(addressBean!=null){
                param.put("RegionId", addressBean.getShipToCounty());
                param.put("ZipCode", addressBean.getPostCode());
            }
            param.put("Address", address);
            param.put("ShipTo", userName);
            param.put("CellPhone", cellphone);
            param.put("ShippingModeId", mExpressBean.getExpressId());
            // Submitting needs the payment entry found by loadPayment; if none was found, only the
            // toast at the end is shown.
            if(mPaymentBean!=null) {
                param.put("PaymentTypeId", mPaymentBean.getPaymentId());
                if(choseBeanList!=null&&choseBeanList.size()>0){
                    // Only the first chosen product decides the order kind: a direct purchase
                    // sends its SKU and count, a cart purchase sends only the flag.
                    ChoseProductBean bean = choseBeanList.get(0);
                    boolean isShoppingCart = bean.isIsShoppingCart() ;
                    if(!isShoppingCart){
                        param.put("SkuId", bean.getSkuId());
                        param.put("BuyCount", bean.getProductNum())  ;
                    }else{

                        param.put("IsShoppingCart", isShoppingCart);
                    }
                }
                param.put("UserId", ShareCookie.getUserId());
                // The waiting dialog is shown here because this request's onHttpStarted is empty.
                showWaitingDialog();
                client.post(HttpUrl.getUrl("api/Order/SubmitOrder"), param, "application/json", new HttpCallBack() {

                    @Override
                    public void onHttpSuccess(Object result) {

                        dismissWaitingDialog();
                        SubmitOrderReturnEntity entity = (SubmitOrderReturnEntity) result;
                        SubmitOrderReturnEntity.SubmitOrderReturnModel model = entity.getData() ;
                        if (model != null) {

                            if(choseBeanList!=null&&choseBeanList.size()>0){
                                ChoseProductBean bean = choseBeanList.get(0);
                                // The comma-separated settings are copied into the bean only when
                                // they split into at least three parts, e.g. "a,b,c" sets seller
                                // a, partner b and c for setPRIVATE.
                                String setting =  mPaymentBean.getSettings();
                                if(setting!=null&&setting.contains(",")){
                                    String [] settings = setting.split(",")   ;
                                    if(settings.length>2){
                                        bean.setDEFAULT_SELLER(settings[0]);
                                        bean.setDEFAULT_PARTNER(settings[1]);
                                        bean.setPRIVATE(settings[2]);
                                    }
                                }
                                // The payment screen receives the server's order model and the
                                // first product bean with the settings just applied.
                                Intent intent = new Intent(ActSubmitOrder.this,ActPay.class) ;
                                intent.putExtra("model",model) ;
                                intent.putExtra("subject",bean) ;
                                startActivity(intent);
                            }
                        }

                        // Runs whether or not a model came back, so after a successful response
                        // this screen closes and the caller receives result code 520.
                        setResult(520);
                        finish();

                    }

                    @Override
                    public void onHttpStarted() {

                    }

                    @Override
                    public void onHttpFailure(Exception exception, String message) {
                        dismissWaitingDialog();
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.showMessage(message);
                        } else {
                            ToastUtil.showMessage(R.string.text_action_fail);
                        }
                    }
                }, SubmitOrderReturnEntity.class);
            }else{

                ToastUtil.showMessage("服务器没有配置无线快捷支付");
            }
        }
    }

    /**
     * Receives choices from SubmitSelectDialog: message 1001 carries a freight index, 1002 a
     * payment index, both as Integer in obj.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    mExpressId  =(Integer) msg.obj;
                        if(mExpressBeans!=null&&mExpressBeans.size()>0){
                            // The index must fall inside the list: with three methods, index 2
                            // selects the third and index 3 is ignored, keeping the previous
                            // choice.
                            if(mExpressBeans.size()>mExpressId){
                                mExpressBean = mExpressBeans.get(mExpressId);
                                tvFreightType.setText(mExpressBean.getExpressCompanyName());
                            }
                        }

                    break;
                case 1002:
                    mPaymentId  =(Integer) msg.obj;

                    break;
            }
        }
    } ;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ADDRESS:
                // A picker closed without a choice returns no data, which leaves the current
                // address in place.
                if (data != null && data.hasExtra(Constant.TAG)) {

                    AddressEntity.AddressBean bean = (AddressEntity.AddressBean) data.getSerializableExtra(Constant.TAG);
                    addressBean = bean;
                    saveAddress(bean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the region text from initCityCode followed by the street address, plus name and phone,
     * and resets the invoice title choices to the receiver's name and "不需要"; a null bean changes
     * nothing.
     */
    private void saveAddress(AddressEntity.AddressBean bean) {

        if(bean!=null){
            tvAddress.setText(initCityCode(bean.getShipToCounty()) + bean.getShipToAddress());
            tvName.setText(bean.getShipName());
            ActSubmitOrder.prefixStrs=  new String[2] ;
            ActSubmitOrder.prefixStrs[0]=  bean.getShipName() ;
            ActSubmitOrder.prefixStrs[1]= "不需要"   ;
            tvTel.setText(bean.getCellPhone());
        }
    }

    /**
     * Resolves a county id to province, city and area names from the ormlite.db asset database,
     * using the first matching row of each lookup. Missing rows leave names empty: if the area
     * exists but its city does not, only the area name is returned; an unknown id or an
     * SQLException gives an empty string.
     */
    private String initCityCode(int countyId) {
        // The manager is initialised and ormlite.db requested before DbHelper is created; the
        // returned database object itself is not used here.
        AssetsDatabaseManager.initManager(getApplicationContext());
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        mg.getDatabase("ormlite.db");
        helper = new DbHelper(this) ;
        String  arName = "" ;
        String cityName  = "" ;
        String prName  = "" ;
        try {
           Dao<Province, Integer> dataPro =  helper.getProvinceDao() ;

            Dao<City, Integer> daoCityD = helper.getCityDao() ;
            Dao<Area, Integer> daoAreaD = helper.getAreaDao() ;
            // 构造查询条件
            List<Area> listArea = daoAreaD.queryForEq("areaId", countyId) ;
            if (listArea != null && listArea.size() > 0) {
                Area arBean  = listArea.get(0) ;
                int cityId = arBean.getCityId() ;
                int prId = arBean.getProvinceId() ;
                arName =  arBean.getAreaName() ;
                // 构造查询条件
                List<City> cityList = daoCityD.queryForEq("cityId", cityId);
                if(cityList!=null&&cityList.size()>0){
                    City cityBean = cityList.get(0) ;
                    cityName = cityBean.getCityName() ;
                    // 构造查询条件
                    List<Province> prList = dataPro.queryForEq("provinceId", prId);
                    if(prList!=null&&prList.size()>0){
                        prName = prList.get(0).getProvinceName() ;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached on both paths, since the catch block does not return.
        helper.close();
        StringBuffer sb = new StringBuffer() ;
        // Order is province, city, area, joined without separators.
        sb.append(prName).append(cityName).append(arName) ;
        return sb.toString() ;
    }

}
