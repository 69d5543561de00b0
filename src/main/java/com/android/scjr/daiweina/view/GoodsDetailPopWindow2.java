/*
 * Shows a bottom-anchored dialog where the user picks one value in each product attribute group
 * and a quantity, then confirms. The constructor takes the product data and its SKU list, and
 * initViews builds the header, the attribute rows and the window layout. While the dialog is
 * showing, a broadcast receiver is registered. Each broadcast either restores the product's base
 * price and stock or posts the current selection to the price API, whose reply updates the SKU id,
 * price and stock and clamps the quantity. Confirming checks the state, reports to SelectedOKBack
 * and dismisses with isSave set, so dismiss stores the selection that show restores next time.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.scjr.daiweina.adapter.GoodsSizeAdapter2;
import com.android.scjr.daiweina.adapter.SelectColorAndSizeAdapter2;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPopWindow2 extends Dialog implements android.view.View.OnClickListener {
    private Button bt_sure;
    private MeasuredListView ml_listview;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_stock;
    private ImageView ivDelete;
    private ImageView iv_pic;

    private GoodsSizeAdapter2 adapter;
    /**
     * Quantity read from the stepper on a confirm press once the selection checks pass; show()
     * writes it back into the stepper, so it starts at 1.
     */
    private int choseNum = 1;
    /**
     * Set only by a successful confirm; dismiss() reads it and resets it, so only a confirmed
     * close saves the selection.
     */
    private boolean isSave = false;
    /**
     * One selected bean per child adapter, matched by index, saved on a confirmed dismiss; while
     * empty, show() clears every group instead of restoring.
     */
    private ArrayList<Product1SkusBean> mSelectedBeans = new ArrayList<Product1SkusBean>();
    private Context context;
    private float price;
    /**
     * SKU id from the latest price reply; empty until one arrives.
     */
    private String intentSkuId = "";
    /**
     * -1 means confirm sends no broadcast; any other value set through settype goes into the
     * broadcast as the extra "type".
     */
    private int type = -1;
    /**
     * Stock for the current selection: the product's stock at first, then each price reply's
     * stock, or 0 on failure or empty data; it caps the quantity.
     */
    private int stock = 0;
    /**
     * True while a price request is in flight; confirm refuses to proceed until a callback clears
     * it.
     */
    private boolean isGettingPrice = false;
    private boolean isShow = false;

    private ImageLoader mImagelLoader;
    private ProductInfoEntity product;

    private ShowGoodsNumView sn_num;

    // 回调其他view，主要用于提供数据
    public SelectedOKBack selectedOKBack;

    /**
     * Callbacks for the owner: setCancel on the delete icon, buyingOrAddShip after the broadcast
     * when type is set, and setChoseBack with the summary text on a successful confirm.
     */
    public interface SelectedOKBack {

        public abstract void setChoseBack(String str, boolean isSelectAll);

        public abstract void setCancel();

        public abstract void buyingOrAddShip();

    }

    public void setSelectedOKBack(SelectedOKBack selectedOKBack) {
        this.selectedOKBack = selectedOKBack;
    }

    private ProductInfoBean bean;

    /**
     * Product or its data may be null; then bean and list stay null and the header labels keep
     * their layout text.
     */
    public GoodsDetailPopWindow2(Context context, ProductInfoEntity product) {
        super(context);
        mImagelLoader = new ImageLoader(context,
                R.drawable.img_loading_default);
        if (product != null) {
            bean = product.getData();
            if (bean != null) {
                list = bean.getProductSkus();
            }
        }
        this.product = product;
        this.context = context;
        initViews(context);
    }

    private ArrayList<Product1SkusBean> list;

    public void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_detail_dialog, null);
        bt_sure = (Button) view.findViewById(R.id.bt_sure);
        sn_num = (ShowGoodsNumView) view.findViewById(R.id.sn_num);
        bt_sure.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_stock = (TextView) view.findViewById(R.id.tv_stock);
        ivDelete = (ImageView) view.findViewById(R.id.iv_del);
        ml_listview = (MeasuredListView) view.findViewById(R.id.lv_size);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if (bean != null) {
            tv_name.setText(StringUtil.getDefultString(bean.getProductName()));
            DecimalFormat fnum = new DecimalFormat("##0.00");
            tv_price.setText("￥" + fnum.format(bean.getSalePrice()));
            stock = bean.getStock();
            tv_stock.setText("  库存（" + stock + "件）");
            mImagelLoader.loadImage(StringUtil.getDefultString(bean
                    .getProductImage()), iv_pic);
        }

        // Each category row is also built straight from the adapter and appended to layout_sizes,
        // besides being served through the list view.
        adapter = new GoodsSizeAdapter2(context, list);
        ml_listview.setDivider(null);
        ml_listview.setAdapter(adapter);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_sizes);
        for(int i =0;i<adapter.mCategorys.size();i++ ){
            layout.addView(adapter.getView(i, null, null));

        }
        // Must run after setAdapter, because it measures every row from the list's adapter to fix
        // the list height.
        setPullLvHeight(ml_listview);

        ivDelete.setOnClickListener(this);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(view);
        Window win = this.getWindow();

        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        win.setWindowAnimations(R.style.PopupAnimation);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    @Override
    public void show() {
        // The receiver is registered on every show and unregistered in dismiss, so the two calls
        // stay paired.
        super.show();
        register();
        //如果确定好，那么放数据
        if (mSelectedBeans.size() > 0) {
            // Restores the saved selection by index: child adapter i gets bean i.
            List<SelectColorAndSizeAdapter2> as = adapter.getmChildAdapters();
            for (int i = 0; i < as.size(); i++) {
                as.get(i).setmCurrBean(mSelectedBeans.get(i));
                as.get(i).notifyViews(true);
            }
            sn_num.setNum(choseNum);
        } else {
            // Nothing confirmed yet: clear every group and show the product's base stock and
            // price.
            List<SelectColorAndSizeAdapter2> as = adapter.getmChildAdapters();
            for (int i = 0; i < as.size(); i++) {
                as.get(i).setmCurrBean(null);
                as.get(i).notifyViews(true);
            }
            sn_num.setNum(choseNum);
            if (bean != null) {
                tv_stock.setText("  库存（" + bean.getStock() + "件）");
                tv_price.setText("￥" + bean.getSalePrice());
            }
        }
    }

    @Override
    public void dismiss() {
        // Takes a snapshot of each group's current bean, including null ones, only when confirm
        // set isSave; a close through the delete icon keeps the previous snapshot.
        if (isSave) {
            mSelectedBeans.clear();
            for (SelectColorAndSizeAdapter2 a : adapter.getmChildAdapters()) {
                mSelectedBeans.add(a.getmCurrBean());
            }
        }
        isSave = false;
        super.dismiss();
        // Unregistering after super.dismiss pairs with register() in show().
        unRegister();
    }

    public void settype(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // clearList does nothing, so closing here only notifies setCancel; the last confirmed
        // selection survives because isSave stays false.
        if (v == ivDelete) {
            clearList();
            if (selectedOKBack != null) {
                selectedOKBack.setCancel();
            }
            this.dismiss();
        } else if (v == bt_sure) {
            // Checks run in order: attribute matching still pending (adapter.mDealCount), a price
            // request in flight, incomplete selection, then quantity against stock. Each failure
            // shows a toast and keeps the dialog open.
            if (adapter.mDealCount > 0) {
                ToastUtil.showMessage("正在为您匹配规格中，请稍候");
                return;
            }
            if (isGettingPrice) {
                ToastUtil.showMessage("数据获取中...");
                return;
            }
            if (!isSelectedAll()) {
                ToastUtil.showMessage("请选择完规格！");
                return;
            }
            // choseNum is updated even if the stock check below rejects it.
            choseNum = sn_num.getNum();
            // Example: stock 3 and quantity 5 sets the stepper to 3 and returns, so the user must
            // press again; with stock 0 the stepper shows 0.
            if (stock < choseNum) {
                if (stock == 0) {
                    sn_num.setNum(0);
                } else {
                    sn_num.setNum(stock);
                }
                ToastUtil.showMessage("选择的数量不能大于库存");
                return;
            }
            if (stock > 0) {
                if (choseNum > 0) {
                    // When type is set, the broadcast and buyingOrAddShip run before setChoseBack.
                    if (type != -1) {
                        Intent intent = new Intent(
                                "com.android.scsd.daiweina.act.AddCardsReceiver");
                        intent.putExtra("type", type);
                        context.sendBroadcast(intent);
                        if (selectedOKBack != null) {
                            selectedOKBack.buyingOrAddShip();
                        }
                    }
                    if (selectedOKBack != null) {
                        // Summary is getChosedSize plus the quantity, e.g. groups A=x and B=y with
                        // quantity 2 give "A:x,B:y,数量:2".
                        selectedOKBack.setChoseBack(getChosedSize() + "数量"
                                        + ":" + choseNum, isSelectedAll());
                    }
                    // isSave must be set before dismiss so that dismiss stores the selection.
                    isSave = true;
                    this.dismiss();
                } else {
                    ToastUtil.showMessage("购买数量必须大于1");
                }
            } else {
                ToastUtil.showMessage("没有库存");
            }
        }
    }

    public String getSkuId() {
        return intentSkuId;
    }

    public float getPrice() {
        return price;
    }

    public void clearList() {
    }

    /**
     * Posts the selection string with the product id, plus the user id when logged in, as JSON;
     * the reply is parsed into SkuPriceEntity.
     */
    private void getGetPriceByAttributes(String Options) {
        // Options格式：类型ID:参数值ID,类型ID:参数值ID
        isGettingPrice = true;
        HttpClientAsync client = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("Options", Options);
        if (bean != null) {
            params.put("ProductId", bean.getProductId());
        }
        if (ShareCookie.isLoginAuth()) {
            params.put("UserId", ShareCookie.getUserId());
        }

        client.post(HttpUrl.getUrl("api/Product/GetPriceByAttributes"), params,
                "application/json", new HttpCallBack() {

                    @Override
                    public void onHttpFailure(Exception exception, String message) {
                        // Any failure drops stock to 0, which disables the quantity input through
                        // showStock.
                        isGettingPrice = false;
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.showMessage(message);
                        }
                        stock = 0;
                        showStock();
                    }

                    @Override
                    public void onHttpStarted() {
                    }

                    @Override
                    public void onHttpSuccess(Object result) {
                        isGettingPrice = false;
                        SkuPriceEntity entity = (SkuPriceEntity) result;

                        SkuPriceEntity.SkuPriceModel data = entity.getData();
                        if (data != null) {
                            // A reply with data updates the SKU id, price label and stock; one
                            // without data sets stock to 0.
                            intentSkuId = data.getSkuId();
                            price = data.getSalePrice();
                            DecimalFormat fnum = new DecimalFormat("##0.00");
                            tv_price.setText("￥" + fnum.format(price));
                            stock = data.getStock();

                        } else {
                            stock = 0;
                        }
                        showStock();
                    }
                }, SkuPriceEntity.class);
    }

    /**
     * Updates the stock label and fits the stepper to it: quantity 5 with stock 3 becomes 3, stock
     * 0 disables typing, and stock 4 after a 0 quantity resets it to 1.
     */
    private void showStock() {
        tv_stock.setText("  库存（" + stock + "件）");
        if (sn_num.getNum() > stock) {
            sn_num.setNum(stock);
        }
        sn_num.setMaxNum(stock);
        if (stock == 0) {
            sn_num.et_num.setEnabled(false);
        } else {
            sn_num.et_num.setEnabled(true);
            if(sn_num.getNum()==0)
                sn_num.setNum(1);
        }
    }

    /**
     * Joins "typeId:valueId" pairs with commas from the groups that have a selection, then drops
     * the trailing comma; selections (1,5) and (2,9) give "1:5,2:9".
     */
    private String getOptions() {
        StringBuilder sb = new StringBuilder();
        for(SelectColorAndSizeAdapter2 a:adapter.getmChildAdapters()){
            Product1SkusBean bean = a.getmCurrBean();
            if(bean !=null){
                sb.append(bean.getSkuTypeId()+":"+bean.getSkuValueId()+",");
            }

        }
        sb.delete(sb.length()-1, sb.length());
        Log.v("chose msg", sb.toString());
        return sb.toString();
    }

    /**
     * Created anew on each register(), so unRegister removes the instance from the latest show.
     */
    private ChanageReceiver reciver;

    private void register() {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.scsd.daiweina.view.ChanageReceiver");
        reciver = new ChanageReceiver();
        context.registerReceiver(reciver, filter);
    }

    private void unRegister() {
        context.unregisterReceiver(reciver);
    }

    class ChanageReceiver extends BroadcastReceiver {
        public ChanageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with the "!ischoseOver" extra resets the labels to the product's base
            // stock and price, leaving the stock field and stepper untouched; any other intent
            // fetches the price for the current selection.
            if (intent != null) {
                if (intent.hasExtra("!ischoseOver")) {
                    if (bean != null) {
                        tv_stock.setText("  库存（" + bean.getStock() + "件）");
                        DecimalFormat fnum = new DecimalFormat("##0.00");
                        tv_price.setText("￥" + fnum.format(bean.getSalePrice()));
                    }
                } else {
                    getGetPriceByAttributes(getOptions());
                }
            }
        }
    }

    /**
     * Creates one progress dialog lazily; the back key can cancel it but an outside touch cannot,
     * and it is shown only if hidden.
     */
    public void showWaitingDialog() {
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
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }

    private ProgressDialog mWaitingDialog;

    public int getNum() {
        return sn_num.getNum();
    }

    /**
     * Returns "name:value," for each group in adapter order when every group is chosen, otherwise
     * an empty string; the trailing comma is kept.
     */
    public String getChosedSize() {
        if (isSelectedAll()) {
            List<SelectColorAndSizeAdapter2> adapterList = adapter.getmChildAdapters();
            StringBuffer sbBuffer = new StringBuffer();
            for (int i = 0; i < adapterList.size(); i++) {
                Product1SkusBean itemBean = adapterList.get(i).getmCurrBean();
                sbBuffer.append(itemBean.getSkuName());
                sbBuffer.append(":");
                sbBuffer.append(itemBean.getSKUStrValue());
                sbBuffer.append(",");
            }
            return sbBuffer.toString();
        }

        return "";
    }

    /**
     * True only if at least one group exists and every group has a current bean; zero groups gives
     * false.
     */
    public boolean isSelectedAll() {
        int count = 0;
        for (SelectColorAndSizeAdapter2 a : adapter.getmChildAdapters()) {
            if (a.getmCurrBean() != null){
                count++;}
        }
        if (count == adapter.getmChildAdapters().size() && count > 0) {
            return true;
        }else{
            return false;}
    }

    /**
     * 设置PullListView的高度 根据其内部的adapter
     *
     * @param pull
     */
    private void setPullLvHeight(ListView pull) {
        // Sums each row's height measured with unspecified specs, then adds the dividers between
        // rows; e.g. 3 rows of 40px with a 2px divider give 124. The earlier setDivider(null)
        // makes the divider height 0 here, so the plain sum is used.
        int totalHeight = 0;

        ListAdapter adapter = pull.getAdapter();
        final int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();


        // pull.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个PullListView完整显示需要的高度
        params.height = totalHeight + pull.getDividerHeight()
                * (pull.getCount() - 1);

        pull.setLayoutParams(params);

    }

}
