/*
 * Shows a product's basic details and a grid of related products, and lets the user pick a sku
 * through a GoodsDetailPopWindow. Data enters through setProduct, either as a ready entity or as
 * an id. An id starts a product-info request whose success callback feeds setProduct again, and
 * each stored product starts a related-products request. Data can arrive before or after
 * onCreateView, so the callbacks and onCreateView call the same display methods, which check that
 * the view exists. The popup holds the selection state that getNum, getSkuId and getPrice read,
 * and it reports back through the SelectedOKBack callbacks.
 */
package com.android.scjr.daiweina.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.adapter.ContactProductsAdapter;
import com.android.scjr.daiweina.bean.ProductBean;
import com.android.scjr.daiweina.bean.ProductInfoBean;
import com.android.scjr.daiweina.bean.ProductInfoEntity;
import com.android.scjr.daiweina.bean.ProductsEntity;
import com.android.scjr.daiweina.db.ProductSkusDbHelper;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.GoodsDetailPopWindow;
import com.android.scjr.daiweina.view.HorizontalListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.util.ArrayList;

public class FrmBasicInformationGoods extends SCJRBaseFragment implements
        View.OnClickListener, GoodsDetailPopWindow.SelectedOKBack {

    private View view;
    private TextView tv_shortDes, tv_remainingtime, tv_price, tv_oldprice, tv_awardpoints,
            tv_inventory, tv_sold, tv_explain, tv_chosetype;
    private Button tv_addship, bt_buying;
    private WebView id_wv;
    private LinearLayout ll_chosetype, ll_relatedproducts;
    private GridView gv_contactProduct;
    private HorizontalListView hl_pic;
    private ContactProductsAdapter contAdapter;
    private ArrayList<ProductBean> relateproducts;
    private ProductInfoEntity product;
    private ProductSkusDbHelper dbHelper;
    private GoodsDetailPopWindow popWindow;
    /**
     * Popup mode. It is -1 until showPopwindow receives a value; after that, taps on the sku row
     * reopen the popup with the last mode used.
     */
    private int type = -1;

    /**
     * A non-null product wins and ProductId is ignored; with a null product, an id of -1 means do
     * nothing. The product-info callback passes -1, so a null response ends there instead of
     * requesting again. Example: setProduct(null, 42) requests ProductInfo/42, and on success the
     * callback calls setProduct(result, -1).
     */
    public void setProduct(ProductInfoEntity product, int ProductId) {
        if (product != null) {
            this.product = product;
            ProductInfoBean pb=product.getData();
            if(pb!=null){
                // Related products are requested each time a product with data is set.
                getrelateproducts(pb.getProductId());
            }
            // May run before onCreateView; setmsg skips the widgets until view is set, and
            // onCreateView calls it again.
            setmsg();
        } else {
            if (ProductId != -1) {
                getProductMsg(ProductId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_baseinfo, container,
                false);
        hl_pic = (HorizontalListView) view.findViewById(R.id.hl_pic);
        ll_relatedproducts = (LinearLayout) view
                .findViewById(R.id.ll_relatedproducts);
        ll_chosetype = (LinearLayout) view.findViewById(R.id.ll_chosetype);
        gv_contactProduct = (GridView) view.findViewById(R.id.gv_contactProduct);
        id_wv = (WebView) view.findViewById(R.id.id_wv);
        id_wv.setVisibility(View.GONE);
        contAdapter = new ContactProductsAdapter(getActivity());
        gv_contactProduct.setAdapter(contAdapter);
        tv_shortDes = (TextView) view.findViewById(R.id.tv_shortDes);
        tv_remainingtime = (TextView) view.findViewById(R.id.tv_remainingtime);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_oldprice = (TextView) view.findViewById(R.id.tv_oldprice);
        tv_awardpoints = (TextView) view.findViewById(R.id.tv_awardpoints);
        tv_awardpoints.setVisibility(View.GONE);
        tv_inventory = (TextView) view.findViewById(R.id.tv_inventory);
        tv_sold = (TextView) view.findViewById(R.id.tv_sold);
        tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        tv_addship = (Button) view.findViewById(R.id.tv_addship);
        bt_buying = (Button) view.findViewById(R.id.bt_buying);
        tv_chosetype = (TextView) view.findViewById(R.id.tv_chosetype);
        // Replays data that arrived before the layout was inflated, because the earlier setmsg and
        // callback calls skipped the widgets.
        setmsg();
        showrelateproducts(relateproducts);
        return view;
    }

    private void setmsg() {
        if (product != null) {
            // The popup needs an Activity. If the fragment is not attached yet, creation is left
            // to a later setmsg or showPopwindow call.
            if (getActivity() != null && popWindow == null) {
                popWindow = new GoodsDetailPopWindow(getActivity(), product);
                popWindow.setSelectedOKBack(this);
            }
            ProductInfoBean pb = product.getData();
            if (pb != null && view != null) {
                tv_shortDes.setText(pb.getProductName());
                tv_remainingtime.setVisibility(View.GONE);
                tv_price.setText("¥" + pb.getSalePrice());
                // OR-ing keeps the existing paint flags and adds strike-through to the market
                // price.
                tv_oldprice.setPaintFlags(tv_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_oldprice.setText("市场价：" + pb.getMarketPrice());
                tv_inventory.setText("库   存:" + pb.getStock());
                tv_sold.setText("已   售：" + pb.getSaleNumber());
                tv_explain.setText("基本信息：\n");
                tv_explain.append(pb.getProductDescription());
                bt_buying.setText("立即购买");
                // Listeners are attached only after product data is bound; onClick acts only on
                // the sku row's id.
                tv_addship.setOnClickListener(this);
                bt_buying.setOnClickListener(this);
                ll_chosetype.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chosetype:
                this.showPopwindow(type);
                break;
        }
    }

    /**
     * Whether a quantity and a complete sku have been chosen.
     */
    public boolean isSelectedKinds() {
        // A selection counts only if the quantity is positive and the popup reports a finished
        // sku. Example: a quantity of 2 with no complete sku gives skuId "" and so false; with no
        // popup, num is 0 and the result is false.
        int num = getNum();
        String skuId = getSkuId();
        return (num > 0 && skuId.length() > 0);
    }

    public void showPopwindow(int type) {
        this.type = type;
        // Same lazy creation as in setmsg; without an Activity or a product, no popup is shown.
        if (popWindow == null && getActivity() != null && product != null) {
            popWindow = new GoodsDetailPopWindow(getActivity(), product);
            popWindow.setSelectedOKBack(this);
        }

        if (popWindow != null) {
            popWindow.settype(type);
            popWindow.show();
        }
    }

    private void getProductMsg(int ProductId) {
        // Both the failure and success callbacks dismiss this dialog, so it stays up only while
        // the request is pending.
        showWaitingDialog();
        HttpClientAsync hc = HttpClientAsync.getInstance();
        hc.get(HttpUrl.getUrl("api/Product/ProductInfo/" + ProductId), null,
                "application/json", new HttpCallBack() {
                    @Override
                    public void onHttpStarted() {

                    }

                    @Override
                    public void onHttpFailure(Exception exception, String msg) {
                        dismissWaitingDialog();
                        // An empty failure message shows no toast.
                        if (!StringUtil.isEmpty(msg)) {
                            ToastUtil.showMessage(msg);
                        }


                    }

                    @Override
                    public void onHttpSuccess(Object result) {
                        dismissWaitingDialog();
                        // The result is cast to ProductInfoEntity, the class passed as the
                        // request's last argument.
                        setProduct((ProductInfoEntity) result, -1);
                    }
                }, ProductInfoEntity.class);
    }

    private void getrelateproducts(int ProductId) {
        HttpClientAsync hc = HttpClientAsync.getInstance();
        hc.get(HttpUrl.getUrl("api/Product/GetRelateProducts/" + ProductId), null, "application/json", new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpFailure(Exception exception, String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showMessage(msg);
                }
            }

            @Override
            public void onHttpSuccess(Object result) {
                ProductsEntity proEntity = (ProductsEntity) result;
                // The list is kept even when the view is absent, so onCreateView can show it
                // later.
                relateproducts = proEntity.getData();
                if (view != null) showrelateproducts(relateproducts);
            }
        }, ProductsEntity.class);
    }

    private void showrelateproducts(ArrayList<ProductBean> relateproducts) {
        // A null or empty list hides the whole related-products section.
        if (relateproducts != null && relateproducts.size() > 0) {
            ll_relatedproducts.setVisibility(View.VISIBLE);
            contAdapter.putData(relateproducts, relateproducts.size());
        } else {
            ll_relatedproducts.setVisibility(View.GONE);
        }
    }

    public int getNum() {
        return popWindow == null ? 0 : popWindow.getNum();
    }

    public String getSkuId() {
        // Empty string until the popup reports that the sku choice is complete; isSelectedKinds
        // relies on this.
        return popWindow != null && popWindow.hasCheckOver() ? popWindow.getSkuId() : "";
    }

    public float getPrice() {
        // Expects the popup to exist already; returns 0 until the sku choice is complete.
        return popWindow.hasCheckOver() ? popWindow.getPrice() : 0;
    }

    public void clearList() {
        popWindow.clearList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup whenever the fragment pauses while it is showing.
        if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
    }


    @Override
    public void setChoseBack(String msg, boolean ischose, int stock, float price) {
        // On a complete choice, the label gets the popup's msg, and the chosen sku's price and
        // stock replace the product-level values shown by setmsg. Otherwise a toast asks the user
        // to finish choosing.
        if (ischose) {
            tv_chosetype.setText("");
            tv_chosetype.setText("规格选择       ");
            tv_chosetype.append(msg);
            tv_price.setText("¥" + price);
            tv_inventory.setText("库   存:" + stock);
        } else {
            ToastUtil.showMessage("请选择完规格！");
        }
    }

    @Override
    public void setCancel() {
        // Restores the label and the product-level name, price and stock that a chosen sku
        // replaced.
        tv_chosetype.setText("规格选择       ");
        if(product!=null) {
            ProductInfoBean pb = product.getData();
            if (pb != null) {
                tv_shortDes.setText(pb.getProductName());
                tv_price.setText("¥" + pb.getSalePrice());
                tv_inventory.setText("库   存:" + pb.getStock());
            }
        }
    }

    @Override
    public void buyingOrAddShip() {
        // After buying or adding to the cart, the display returns to the product's own values.
        setCancel();
    }


}
