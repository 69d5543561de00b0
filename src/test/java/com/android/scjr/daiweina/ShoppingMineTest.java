/*
 * Tests the Me tab's address book, favourites and browsing history against the server, always
 * logged in first unless a test checks the logged-out path. Screens opened for a result are
 * started from the intent the list asked for, and their result is handed back by hand. Helpers
 * type into fields, drag the region wheels with touch events, and find rows by the text they show.
 */
package com.android.scjr.daiweina;

import static com.android.scjr.daiweina.ShoppingOrderTest.asked;
import static com.android.scjr.daiweina.ShoppingOrderTest.items;
import static com.android.scjr.daiweina.ShoppingOrderTest.row;
import static com.android.scjr.daiweina.ShoppingOrderTest.text;
import static com.android.scjr.daiweina.ShoppingOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.scjr.daiweina.act.ActEditAddress;
import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.act.ActLookThroughHistory;
import com.android.scjr.daiweina.fragment.FrmMarket;
import com.android.scjr.daiweina.view.DeleteAddressDialog;
import com.android.scjr.daiweina.view.SelectProvinceDialog;
import com.android.scjr.zsgz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Me's entries: receive addresses, favourites, browsing history. */
public class ShoppingMineTest extends ShopTestBase {

    /**
     * Replaces the field's text outright.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Drags the wheel up by the given number of items, as a finger does. */
    static void spin(View wheel, int items) {
        // Treats a fifth of the wheel's height as one item and drags up from the middle. For a 250
        // px wheel and 2 items, the step is 50 and the finger moves from y=125 to y=25.
        float step = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y - items * step, 0));
    }

    /**
     * Returns the first laid-out row that shows the name and has an edit button, so only address
     * rows match; it throws when none does.
     */
    static View named(ListView lv, String name) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (shows(lv.getChildAt(i), name) && lv.getChildAt(i).findViewById(R.id.tv_edit) != null) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Saving finishes the edit screen; its result code is then delivered to the list screen's
     * onActivityResult, with no data.
     */
    static void save(Activity list, Intent ask, Activity edit) throws Exception {
        edit.findViewById(R.id.id_titie_rel_more).performClick();
        waitFor(edit::isFinishing);
        shadowOf(list).receiveResult(ask, shadowOf(edit).getResultCode(), null);
    }

    @Test
    public void addressesAreAddedWithTheWheelsEditedAndDeletedAfterTheConfirm() throws Exception {
        logIn();
        ShoppingOrderTest.meTab().findViewById(R.id.tv_receiveAddress).performClick();
        Activity list = follow();
        ListView lv = (ListView) list.findViewById(R.id.id_pull_listview);
        waitFor(() -> shows(lv, "张三"));
        // The seeded address shows its region names joined without spaces.
        assertTrue(shows(lv, "广东省深圳市南山区"));

        list.findViewById(R.id.id_titie_rel_more).performClick();
        Intent ask = asked(list, ActEditAddress.class);
        Activity edit = open(ActEditAddress.class, ask);
        View save = edit.findViewById(R.id.id_titie_rel_more);
        type(edit, R.id.et_receiver, "王五");
        type(edit, R.id.et_tel, "1371234567");
        save.performClick();
        // Checks run in order: phone, postal code, region, then street address. A 10-digit phone
        // and a 5-digit postal code are each refused with their own toast.
        assertEquals("请输入正确的手机号码", toast());
        type(edit, R.id.et_tel, "13712345678");
        type(edit, R.id.et_postalcode, "51800");
        save.performClick();
        assertEquals("请输入正确的邮政编码", toast());
        type(edit, R.id.et_postalcode, "518040");
        save.performClick();
        assertEquals("请选择所在地区", toast());

        edit.findViewById(R.id.tv_area).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        assertTrue(wheels instanceof SelectProvinceDialog);
        idle(50);
        // Two steps on the province wheel and one on the city wheel give the region asserted
        // below; the area wheel isn't moved.
        spin(wheels.findViewById(R.id.wv_province), 2);
        spin(wheels.findViewById(R.id.wv_city), 1);
        wheels.findViewById(R.id.iv_sure).performClick();
        idle(50);
        // The edit field separates the three names with two spaces, while the list shows them
        // joined.
        assertEquals("广东省  深圳市  福田区", text(edit, R.id.tv_area));
        save.performClick();
        assertEquals("请输入详细地址", toast());
        type(edit, R.id.et_address, "车公庙1号");
        save(list, ask, edit);
        assertEquals("添加成功", toast());
        waitFor(() -> shows(lv, "王五"));
        assertTrue(shows(named(lv, "王五"), "广东省深圳市福田区"));

        named(lv, "王五").findViewById(R.id.tv_edit).performClick();
        ask = asked(list, ActEditAddress.class);
        edit = open(ActEditAddress.class, ask);
        // An existing address opens with its region already filled in.
        assertEquals("广东省  深圳市  福田区", text(edit, R.id.tv_area).trim());
        type(edit, R.id.et_receiver, "王六");
        save(list, ask, edit);
        assertEquals("修改成功", toast());
        waitFor(() -> shows(lv, "王六"));
        assertFalse(shows(lv, "王五"));

        named(lv, "王六").findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteAddressDialog);
        // Cancelling the delete dialog keeps the row.
        confirm.findViewById(R.id.btn_cancel).performClick();
        idle(300);
        assertTrue(shows(lv, "王六"));
        named(lv, "王六").findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(() -> !shows(lv, "王六"));
        // Only the chosen address goes; the seeded one stays.
        assertTrue(shows(lv, "张三"));
    }

    @Test
    public void favouritesAreAddedFromTheDetailAndDeletedInEditMode() throws Exception {
        Activity detail = ShoppingCartTest.openDetail(1001);
        // Logged out, the favourite button only starts the login screen.
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals(ActLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        logIn();
        detail = ShoppingCartTest.openDetail(1001);
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        detail.findViewById(R.id.iv_collect).performClick();
        // A second tap on the same product is refused, and the toast is read right away without
        // waiting.
        assertEquals("已经收藏过该商品了", toast());

        ShoppingOrderTest.meTab().findViewById(R.id.tv_collected).performClick();
        Activity mine = follow();
        ListView lv = (ListView) mine.findViewById(R.id.id_pull_listview);
        waitFor(() -> items(lv) == 2);
        // Two favourites show: the one just added first, then one from the seed.
        assertTrue(shows(row(lv, 0), "碎花雪纺连衣裙") && shows(row(lv, 1), "高腰A字半身裙"));

        View delete = mine.findViewById(R.id.tv_delete);
        mine.findViewById(R.id.id_titie_rel_more).performClick();
        idle(50);
        // Delete stays disabled until a row is ticked.
        assertFalse(delete.isEnabled());
        row(lv, 1).performClick(); // in edit mode a tap ticks the row
        assertEquals("删除(1)", text(mine, R.id.tv_delete));
        delete.performClick();
        // Deleting the ticked second row leaves one favourite and a success toast.
        waitFor(() -> items(lv) == 1 && "操作成功".equals(toast()));
        assertTrue(shows(lv, "碎花雪纺连衣裙"));
    }

    @Test
    public void historyIsNewestFirstOpensTheProductAndClearsAfterTheConfirm() throws Exception {
        logIn();
        ShoppingCartTest.openDetail(1001);
        // Viewing 1001 and then 1003 records both products in the browsing history.
        ShoppingCartTest.openDetail(1003);
        Activity home = ShoppingOrderTest.meTab();
        home.findViewById(R.id.tv_lookThrough).performClick();
        Intent ask = asked(home, ActLookThroughHistory.class);
        Activity history = open(ActLookThroughHistory.class, ask);
        ListView lv = (ListView) history.findViewById(R.id.id_pull_listview);
        waitFor(() -> items(lv) == 2);
        // The product viewed last, 1003, is listed first.
        assertTrue(shows(row(lv, 0), "纯棉圆领T恤（女）") && shows(row(lv, 1), "碎花雪纺连衣裙"));

        row(lv, 0).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(ActGoodsDetail.class.getName(), opened.getComponent().getClassName());
        // Tapping a row starts the detail screen with that product's id.
        assertEquals(1003, opened.getIntExtra("id", -1));

        history.findViewById(R.id.btn_clearLookThrough).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        // Cancelling the confirm keeps both rows.
        assertEquals(2, items(lv));
        history.findViewById(R.id.btn_clearLookThrough).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals("清除成功", toast());
        // Confirming clears the list and shows the empty layout.
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_empty).getVisibility());
        // the list stays empty when the screen comes back
        assertEquals(0, items((ListView) open(ActLookThroughHistory.class).findViewById(R.id.id_pull_listview)));

        history.findViewById(R.id.btn_goShopping).performClick();
        assertTrue(history.isFinishing());
        // The go-shopping button finishes the history screen with a result; handing that result to
        // home switches it to the market fragment.
        shadowOf(home).receiveResult(ask, shadowOf(history).getResultCode(), null);
        idle(300);
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fm_content) instanceof FrmMarket);
    }
}
