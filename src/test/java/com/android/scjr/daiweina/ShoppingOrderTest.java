/*
 * Runs the order flow from end to end under Robolectric against the shop server held in `server`.
 * It covers buying from a product page, checking out the cart, and working through the user's
 * orders from the "me" tab. The helpers click views and wait through `waitFor`/`idle`. They pass
 * each for-result intent and its answer between activities by hand with `receiveResult`. Server
 * state is read by reflection from the live server object, and extra orders are written straight
 * to its HTTP API with the app's own token.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.sdk.AliPay;
import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActPay;
import com.android.scjr.daiweina.act.ActReceiveAddress;
import com.android.scjr.daiweina.act.ActSubmitOrder;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.view.SubmitSelectDialog;
import com.android.scjr.zsgz.R;
import com.android.support.httpclient.HttpClientAsync;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingOrderTest extends ShopTestBase {

    @After
    public void resetAliPay() {
        // Clears the scripted AliPay answer so the next test starts from the default reply. The
        // first test shows that the default reply makes the pay screen toast 用户中途取消.
        AliPay.setAnswer(null);
    }

    /** Test setup straight on the server, as the logged-in user. */
    static void post(String path, String json) throws Exception {
        // The URL is built through `HttpUrl` and carries the app's current bearer token, so the
        // request acts as whoever `logIn()` signed in.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.getUrl(path)).openConnection();
        // With `doOutput` set, writing to the output stream makes `HttpURLConnection` send the
        // body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + HttpClientAsync.getmToken());
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the test during setup, before any screen is driven.
        assertEquals(200, c.getResponseCode());
    }

    /** A field of the server stand-in's state. */
    Object shop(String name) throws Exception {
        // Reaches two levels of private fields: first `shop` on the server, then the named field
        // on that object. `Field.get` returns the object the server itself holds, so later changes
        // by the server are visible through it.
        Field f = server.getClass().getDeclaredField("shop");
        f.setAccessible(true);
        Object shop = f.get(server);
        f = shop.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(shop);
    }

    JSONObject lastOrder() throws Exception {
        List<?> orders = (List<?>) shop("orders");
        // Takes the last element of the live orders list. It throws `IndexOutOfBoundsException`
        // when the list is empty.
        return (JSONObject) orders.get(orders.size() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent the activity started for a result, for the class given. */
    static Intent asked(Activity a, Class<?> cls) throws Exception {
        // A one-slot array lets the lambda store the match, because locals captured by a lambda
        // must be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll removes one recorded for-result start. Starts for other classes are
            // therefore consumed and dropped while this waits.
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            if (r != null && r.intent.getComponent().getClassName().equals(cls.getName())) {
                found[0] = r.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks an address through ActReceiveAddress, as the order screen asks for one. */
    static void pickAddress(Activity order, String name) throws Exception {
        // The order screen only learns the address through `receiveResult` at the end. The same
        // intent it asked with is used both to open `ActReceiveAddress` and to answer it.
        order.findViewById(R.id.layout_address).performClick();
        Intent ask = asked(order, ActReceiveAddress.class);
        Activity list = open(ActReceiveAddress.class, ask);
        ListView lv = (ListView) list.findViewById(R.id.id_pull_listview);
        waitFor(() -> shows(lv, name));
        ShoppingMineTest.named(lv, name).performClick();
        // Clicking a row must finish the address list at once; `isFinishing` is checked here
        // without waiting.
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(ask, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    static void pickExpress(Activity order, int i) throws Exception {
        order.findViewById(R.id.layout_freightType).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubmitSelectDialog);
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.view_select_list);
        // `i` is the dialog list's row index; in the first test, index 1 is 圆通速递. The row view is
        // built from the adapter only to pass to `performItemClick`, which gives the listener
        // position `i` and id `i`.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle(50);
    }

    void assertSignedWithTheShopKey(String payInfo) throws Exception {
        // The private key is the third comma-separated field of the first seeded payment's
        // `Settings`, in base64 PKCS#8 form.
        String key = ((JSONObject) shop("seed")).getJSONArray("payments").getJSONObject(0).getString("Settings").split(",")[2];
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        // The public key is rebuilt from the CRT private key's modulus and public exponent, so no
        // separate public key is needed.
        RSAPrivateCrtKey pk = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
        // `payInfo` must contain `&sign="`, which is 7 characters long. For example, if it starts
        // at 100, the signature runs from 107 to the next quote. The signed bytes are everything
        // before 100.
        int at = payInfo.indexOf("&sign=\"");
        // The signature is URL-encoded base64, so it is URL-decoded here and base64-decoded at the
        // verify step.
        String sign = URLDecoder.decode(payInfo.substring(at + 7, payInfo.indexOf('"', at + 7)), "UTF-8");
        Signature v = Signature.getInstance("SHA1WithRSA");
        v.initVerify(rsa.generatePublic(new RSAPublicKeySpec(pk.getModulus(), pk.getPublicExponent())));
        v.update(payInfo.substring(0, at).getBytes(StandardCharsets.UTF_8));
        assertTrue("signed with the shop's key", v.verify(Base64.getDecoder().decode(sign)));
    }

    @Test
    public void buyNowNeedsAddressAndExpressMakesTheOrderAndPaysOnlyWhenAliPaySaysSo() throws Exception {
        logIn();
        Activity detail = ShoppingCartTest.openDetail(1003);
        detail.findViewById(R.id.tv_buyRightNow).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ShoppingCartTest.pick(chooser, "白色", "M");
        TextView stock = (TextView) chooser.findViewById(R.id.tv_stock);
        // Waiting for a stock of 30 ensures the lookup for white/M has returned before confirming.
        waitFor(() -> stock.getText().toString().contains("30"));
        chooser.findViewById(R.id.bt_sure).performClick();
        idle(100);
        Activity order = follow();
        assertTrue(order instanceof ActSubmitOrder);
        // The price shown before any express is chosen; the server's 69.0 later differs by the
        // freight, 10, of the express at index 1.
        assertEquals("￥59.00", text(order, R.id.tv_priceTotal));

        order.findViewById(R.id.tv_pay).performClick();
        // Paying is refused first for the address and then for the express. Each toast is asserted
        // right after the click, without waiting.
        assertEquals("请选择收货信息", toast());
        pickAddress(order, "张三");
        order.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择运货方式", toast());
        pickExpress(order, 1);
        assertEquals("圆通速递", text(order, R.id.tv_freightType));
        order.findViewById(R.id.tv_pay).performClick();
        waitFor(order::isFinishing);

        JSONObject made = lastOrder();
        assertEquals(440305, made.getIntValue("RegionId"));
        assertEquals(69.0, made.getDoubleValue("TotalPrice"), 0.001);
        // Once the order screen finishes, the next started activity must be `ActPay` for the new
        // order.
        Activity pay = follow();
        assertTrue(pay instanceof ActPay);
        assertEquals(made.getString("OrderId"), text(pay, R.id.tv_orderId));
        // The pay screen shows the plain double, "69.0", not the ￥ format of the order screen.
        assertEquals("69.0", text(pay, R.id.tv_order));

        pay.findViewById(R.id.bt_order).performClick();
        waitFor(() -> "用户中途取消".equals(toast()));
        // After a cancelled payment the pay screen stays open, so the same button can be used
        // again.
        assertFalse(pay.isFinishing());
        String info = AliPay.getLastOrderInfo();
        assertTrue(info.contains("out_trade_no=\"" + made.getString("OrderId") + "\"") && info.contains("total_fee=\"69.0\""));
        assertSignedWithTheShopKey(info);

        // With this answer the pay screen finishes with `RESULT_OK` and toasts 支付成功.
        AliPay.setAnswer("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.bt_order).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void checkOutFromTheCartEmptiesItAndTheNextOrderStartsFromThePickedAddress() throws Exception {
        // Dropping the first payment's `Settings` before login makes the pay button toast 参数错误
        // instead of paying.
        reseed(seed -> seed.getJSONArray("payments").getJSONObject(0).remove("Settings")); // the pay screen tells what is missing
        logIn();
        Activity home = ShoppingCartTest.cartTab();
        home.findViewById(R.id.btn_calc).performClick();
        // The cart's checkout asks for `ActSubmitOrder` with a result. The same intent is reused
        // both to answer home and to open the order screen a second time.
        Intent calc = asked(home, ActSubmitOrder.class);
        Activity order = open(ActSubmitOrder.class, calc);
        pickAddress(order, "张三");
        pickExpress(order, 0);
        order.findViewById(R.id.tv_pay).performClick();
        waitFor(order::isFinishing);
        assertEquals(239.0 + 18, lastOrder().getDoubleValue("TotalPrice"), 0.001);
        Activity pay = follow();
        pay.findViewById(R.id.bt_order).performClick();
        assertEquals("参数错误", toast());

        // The order screen's result goes back to home with no data. Home then shows its empty
        // layout, because submitting from the cart emptied it.
        shadowOf(home).receiveResult(calc, shadowOf(order).getResultCode(), null);
        waitFor(() -> home.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // A fresh order screen from the same intent already shows 张三, the address picked for the
        // previous order.
        assertEquals("张三", text(open(ActSubmitOrder.class, calc), R.id.tv_name));
    }

    static Activity meTab() throws Exception {
        Activity home = open(ActHome.class);
        home.findViewById(R.id.ll_me).performClick();
        // `tv_waitPay` existing shows that the "me" page has been put in place.
        waitFor(() -> home.findViewById(R.id.tv_waitPay) != null);
        return home;
    }

    static int items(ListView lv) {
        // The adapter count includes header and footer views. For example, a count of 17 with one
        // header and one footer gives 15 items.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        // Only laid-out rows are children, so the index is shifted by the header count and the
        // first visible position. The result is null when row `i` is not on screen.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    static boolean badge(Activity home, int id, String n) {
        TextView t = (TextView) home.findViewById(id);
        // A null `n` means the badge must be hidden; otherwise it must be visible and show exactly
        // `n`.
        return n == null ? t.getVisibility() != View.VISIBLE : t.getVisibility() == View.VISIBLE && n.equals(t.getText().toString());
    }

    @Test
    public void myOrdersByStatusArePagedAndDeletePayAndConfirmFollowOnMe() throws Exception {
        logIn();
        for (int i = 0; i < 15; i++) {
            post("api/Order/SubmitOrder", "{\"UserId\":1,\"SkuId\":\"1003_103_202\",\"BuyCount\":1,\"ShippingModeId\":2,\"PaymentTypeId\":1}");
        }
        Activity home = meTab();
        // 17 is the 15 orders just posted plus 2 unpaid orders that were already there for this
        // user.
        waitFor(() -> badge(home, R.id.iv_waitPayNum, "17") && badge(home, R.id.iv_waitReceiveNum, "1") && badge(home, R.id.iv_completedNum, "2"));

        home.findViewById(R.id.tv_waitPay).performClick();
        Activity orders = follow();
        ListView lv = (ListView) orders.findViewById(R.id.id_pull_listview);
        // The first page holds 15 orders; the footer click loads the other 2.
        waitFor(() -> items(lv) == 15);
        lv.findViewById(R.id.view_pull_footer_content).performClick();
        waitFor(() -> items(lv) == 17);
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> items(lv) == 16);
        assertEquals("操作成功", toast());

        AliPay.setAnswer("resultStatus={9000};memo={};result={}");
        row(lv, 0).findViewById(R.id.tv_pay).performClick();
        Intent ask = asked(orders, ActPay.class);
        Activity pay = open(ActPay.class, ask);
        pay.findViewById(R.id.bt_order).performClick();
        waitFor(pay::isFinishing);
        shadowOf(orders).receiveResult(ask, shadowOf(pay).getResultCode(), null);
        // Once the pay result is handed back, the paid order leaves the unpaid list; this is
        // asserted without waiting.
        assertEquals(15, items(lv));

        home.findViewById(R.id.tv_waitReceive).performClick();
        ListView receive = (ListView) follow().findViewById(R.id.id_pull_listview);
        waitFor(() -> items(receive) == 1);
        assertTrue(shows(receive, "男士轻量跑步鞋"));
        // A paid order awaiting receipt offers confirmation but no pay button.
        assertFalse("paid: no 付款", row(receive, 0).findViewById(R.id.tv_pay).isShown());
        row(receive, 0).findViewById(R.id.tv_sureReceive).performClick();
        waitFor(() -> items(receive) == 0);

        // the paid order stays unpaid on the server: no AliPay notifies it here
        Activity me = meTab();
        // 16 is 17 minus the deleted order. The receive badge is hidden after the only such order
        // is confirmed, and completed rises from 2 to 3.
        waitFor(() -> badge(me, R.id.iv_waitPayNum, "16") && badge(me, R.id.iv_waitReceiveNum, null)
                && badge(me, R.id.iv_completedNum, "3"));
    }
}
