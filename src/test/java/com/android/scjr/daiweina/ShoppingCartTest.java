/*
 * Covers adding a product to the cart from its detail screen and editing the cart tab, with the
 * server holding the cart. Add to cart sends a logged-out user to ActLogin; after logIn it opens
 * the spec chooser, whose stock then limits quantity. The cart tab reloads from the server each
 * time cartTab opens it, so a value seen again in a fresh tab proves the server kept it. Prices
 * are checked through the bottom total.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.fragment.FrmMarket;
import com.android.scjr.daiweina.view.GoodsDetailPopWindow2;
import com.android.scjr.zsgz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShoppingCartTest extends ShopTestBase {

    /**
     * The stock label appears in the detail pager only once the product has loaded, so it is the
     * sign that the server answer has arrived.
     */
    static ActGoodsDetail openDetail(int id) throws Exception {
        ActGoodsDetail detail = open(ActGoodsDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("id", id));
        waitFor(() -> shows(detail.findViewById(R.id.vp_fragments), "库   存"));
        return detail;
    }

    /** Ticks the spec values in the chooser. */
    static void pick(Dialog chooser, String... values) throws Exception {
        // Idles after each tick so the chooser can update stock and the other options before the
        // next tick.
        for (String v : values) {
            find(chooser.getWindow().getDecorView(), v).performClick();
            idle(100);
        }
    }

    /**
     * Depth-first search for the first RadioButton whose text matches exactly; returns null when
     * there is none.
     */
    static View find(View v, String text) {
        if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void addToCartAsksLoginThenTheSpecAndTheCartHoldsTheLine() throws Exception {
        ActGoodsDetail detail = openDetail(1001);
        detail.findViewById(R.id.tv_addToCart).performClick();
        // Logged out, the add button only starts the login screen.
        assertEquals(ActLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn();
        // A new detail screen is opened once logged in.
        detail = openDetail(1001);
        detail.findViewById(R.id.tv_addToCart).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof GoodsDetailPopWindow2 && chooser.isShowing());
        pick(chooser, "红色", "S");
        // Stock for the chosen colour and size shows as 8.
        waitFor(() -> shows(chooser.getWindow().getDecorView(), "库存（8件）"));
        ((EditText) chooser.findViewById(R.id.et_num)).setText("5");
        chooser.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> "添加成功".equals(ShoppingOrderTest.toast()));

        // the spec is kept: 5 more at once, beyond the stock of 8
        detail.findViewById(R.id.tv_addToCart).performClick();
        waitFor(() -> "商品库存不足".equals(ShoppingOrderTest.toast()));

        // The cart holds the line just added besides the line already in the seed data.
        View cart = cartTab().findViewById(R.id.lv_shoppingCart);
        assertTrue(shows(cart, "碎花雪纺连衣裙") && shows(cart, "修身针织连衣裙"));
    }

    /**
     * Opens a new home screen and its cart tab, then waits until the list shows a price or the
     * empty layout is visible. This covers both a filled cart and an empty or logged-out one.
     */
    static Activity cartTab() throws Exception {
        Activity home = open(ActHome.class);
        home.findViewById(R.id.ll_shoppingcart).performClick();
        waitFor(() -> home.findViewById(R.id.lv_shoppingCart) != null && (shows(home.findViewById(R.id.lv_shoppingCart), "￥")
                || home.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE));
        return home;
    }

    static String total(Activity home) {
        return ((TextView) home.findViewById(R.id.layoutBottomShoppingcart).findViewById(R.id.tv_priceTotal)).getText().toString();
    }

    @Test
    public void cartTabChangesQuantitiesOnTheServerAndDeletesInEditMode() throws Exception {
        // Logged out, the cart tab shows the empty layout, and its button switches home to the
        // market fragment.
        Activity out = cartTab();
        assertEquals(View.VISIBLE, out.findViewById(R.id.layout_empty).getVisibility());
        out.findViewById(R.id.btn_goShopping).performClick();
        idle(300);
        assertTrue(((FragmentActivity) out).getSupportFragmentManager().findFragmentById(R.id.fm_content) instanceof FrmMarket);

        logIn();
        Activity home = cartTab();
        ListView lv = (ListView) home.findViewById(R.id.lv_shoppingCart);
        // The seeded cart holds one line of one item at 239.00.
        assertEquals("￥239.00", total(home));

        // The title button turns on edit mode, which the delete and select-all steps below need.
        home.findViewById(R.id.id_titie_rel_more).performClick();
        idle(100);
        View row = lv.getChildAt(0);
        row.findViewById(R.id.iv_minus).performClick(); // stops at 1
        row.findViewById(R.id.iv_plus).performClick();
        // Minus at 1 does nothing and plus makes 2, so the total doubles to 2 × 239 = 478.
        waitFor(() -> "￥478.00".equals(total(home)));
        TextView num = (TextView) row.findViewById(R.id.tv_numDynamic);
        assertEquals("the server keeps it", "￥478.00", total(cartTab()));
        // Raises the quantity one step at a time from 3 to 9, waiting for each server answer
        // before the next tap.
        for (int i = 3; i <= 9; i++) {
            String n = String.valueOf(i);
            row.findViewById(R.id.iv_plus).performClick();
            waitFor(() -> n.equals(num.getText().toString()));
        }
        row.findViewById(R.id.iv_plus).performClick(); // stock is 9
        waitFor(() -> "商品库存不足，最多可购买9件".equals(ShoppingOrderTest.toast()));
        assertEquals("9", num.getText().toString());
        row.findViewById(R.id.iv_minus).performClick();
        // Back to 8 items: 8 × 239 = 1912.
        waitFor(() -> "￥1912.00".equals(total(home)));
        assertEquals("8", num.getText().toString());

        TextView delete = (TextView) home.findViewById(R.id.tv_delete);
        delete.performClick();
        // Delete with nothing ticked only shows a toast.
        assertEquals("请至少选择一样商品", ShoppingOrderTest.toast());
        ((CheckBox) home.findViewById(R.id.cb_selectAll)).setChecked(true);
        idle(100);
        // The delete label counts the ticked lines; select-all ticks the single line.
        assertEquals("删 除(1)", delete.getText().toString());
        delete.performClick();
        waitFor(() -> home.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // A fresh cart tab is also empty, so the server deleted the line.
        assertEquals(View.VISIBLE, cartTab().findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void deletingOneOfTwoLinesRecountsTheRest() throws Exception {
        // Adds a second cart line of one item to the demo user's seed, making the total 298, which
        // is 59 more than the single line.
        reseed(seed -> seed.getJSONArray("users").getJSONObject(0).getJSONArray("Cart")
                .add(new JSONObject().fluentPut("SkuId", "1003_103_202").fluentPut("Quantity", 1)));
        logIn();
        Activity home = cartTab();
        assertEquals("￥298.00", total(home));
        home.findViewById(R.id.id_titie_rel_more).performClick();
        idle(100);
        ListView lv = (ListView) home.findViewById(R.id.lv_shoppingCart);
        ((CheckBox) lv.getChildAt(1).findViewById(R.id.cb_orderSelected)).setChecked(true);
        idle(100);
        TextView delete = (TextView) home.findViewById(R.id.tv_delete);
        assertEquals("删 除(1)", delete.getText().toString());
        delete.performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // With the second line gone the total drops back to 239, and the label loses its count.
        assertEquals("￥239.00", total(home));
        assertEquals("删 除", delete.getText().toString());
    }
}
