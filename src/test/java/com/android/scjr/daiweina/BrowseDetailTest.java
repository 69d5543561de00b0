/*
 * Exercises the product detail screen: its basic information, detail, review, deal-record and
 * question tabs, the spec chooser dialog, related products and the browse history kept through
 * ORMLite. Tests open a detail through an intent carrying the product id, treat a three-picture
 * pager as the sign that the product arrived, then click tabs and buttons and wait for the
 * expected text. Chooser checks walk the dialog's view tree with find and compare button fills,
 * and reseed edits the seed data before a test when a case needs unusual specs.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.bean.LookThroughBean;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.zsgz.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseDetailTest extends ShopTestBase {

    private static ActGoodsDetail detail(int id) throws Exception {
        // The product id travels as the "id" int extra.
        ActGoodsDetail d = open(ActGoodsDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("id", id));
        // The three-picture pager is the readiness signal, so every caller gets a screen whose
        // product has loaded; a product with a different picture count would never meet this wait.
        waitFor(() -> ((ViewPager) d.findViewById(R.id.iv_pic)).getAdapter().getCount() == 3);
        return d;
    }

    /** Opens the reviews tab and waits for 1001's review and the form to post one. */
    private static View reviews(ActGoodsDetail d) throws Exception {
        d.findViewById(R.id.tv_productReviews).performClick();
        View tab = d.findViewById(R.id.vp_fragments);
        // Waits for both a known review and the post form, because the form's presence is itself
        // part of what the review tests check.
        waitFor(() -> shows(tab, "面料很舒服") && shows(tab, "发表评论"));
        return tab;
    }

    /** The view under root that shows exactly text. */
    private static View find(View root, String text) {
        // Depth-first in child order, returning the first exact full-text match, so when two views
        // show the same text the earlier one wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The colour a spec value's button is filled with in its state. */
    private static int fill(View button) {
        // getCurrent picks the drawable for the button's present state from its state list, and
        // its fill is read as the colour list's default; the cast requires a GradientDrawable
        // background.
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void detailShowsTheProductAndRecordsTheVisit() throws Exception {
        ActGoodsDetail d = detail(1001);
        View tab = d.findViewById(R.id.vp_fragments);
        GridView related = (GridView) d.findViewById(R.id.gv_contactProduct);
        // Related products load separately, so the test waits for all three before reading the
        // tab.
        waitFor(() -> related.getAdapter().getCount() == 3);
        for (String s : new String[] {"碎花雪纺连衣裙", "¥199.00", "市场价：299.00", "库   存:38", "已   售：128", "收腰显瘦"}) {
            // Each expected string is the assertion message, so a failure names the missing text.
            assertTrue(s, shows(tab, s));
        }
        d.findViewById(R.id.tv_productDetails).performClick();
        idle(100);
        // The detail tab lists attributes as name:value lines.
        assertTrue(shows(tab, "面料:雪纺\n风格:甜美、田园"));
        assertTrue(shadowOf((WebView) tab.findViewById(R.id.id_wv)).getLastLoadDataWithBaseURL().data.contains("洗涤说明"));

        d.findViewById(R.id.tv_basicInformation).performClick();
        idle(100);
        // Tapping the first related product's picture opens product 1003.
        related.getChildAt(0).findViewById(R.id.img_image).performClick();
        assertEquals(1003, follow().getIntent().getIntExtra("id", -1));
        // Opening 1001 again after 1003 makes it the newest visit; only two rows follow, so a
        // repeat visit updates its row instead of adding another.
        detail(1001);
        SaveDbHelper db = OpenHelperManager.getHelper(d, SaveDbHelper.class);
        // Sorted by LookDate descending, so index 0 is the latest visit.
        List<LookThroughBean> seen = db.getLookthroughDao().queryBuilder().orderBy("LookDate", false).query();
        // Releases the helper obtained above so OpenHelperManager's reference count stays
        // balanced.
        OpenHelperManager.releaseHelper();
        assertEquals(2, seen.size());
        assertEquals(1001, seen.get(0).getProductId());
        assertEquals(1003, seen.get(1).getProductId());
    }

    @Test
    public void tabsTappedBeforeTheProductArrivesShowItOnceItDoes() throws Exception {
        logIn();
        ActGoodsDetail d = open(ActGoodsDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("id", 1001));
        d.findViewById(R.id.tv_addToCart).performClick(); // the waiting dialog cancelled, the product not here yet
        d.findViewById(R.id.tv_buyRightNow).performClick();
        // The details tab is tapped before the product arrives and must still fill in once it
        // loads.
        d.findViewById(R.id.tv_productDetails).performClick();
        View tab = d.findViewById(R.id.vp_fragments);
        waitFor(() -> shows(tab, "面料:雪纺\n风格:甜美、田园"));
        assertTrue(shadowOf((WebView) tab.findViewById(R.id.id_wv)).getLastLoadDataWithBaseURL().data.contains("洗涤说明"));
        d.findViewById(R.id.tv_basicInformation).performClick();
        idle(100);
        // With the product present, adding to cart now opens the spec chooser listing its colours.
        d.findViewById(R.id.tv_addToCart).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing() && find(chooser.getWindow().getDecorView(), "白色") != null);
    }

    @Test
    public void specChooserAsksTheServerForTheSkusPriceAndStock() throws Exception {
        ActGoodsDetail d = detail(1006);
        d.findViewById(R.id.ll_chosetype).performClick();
        // The chooser is taken as the latest dialog shown.
        Dialog chooser = ShadowDialog.getLatestDialog();
        View root = chooser.getWindow().getDecorView();
        idle(100);
        // Picking only a colour leaves the size open, so confirming must warn that the specs are
        // incomplete.
        find(root, "白色").performClick();
        waitFor(() -> { // OK again once the chooser has matched the pick
            // OK is clicked inside the condition, since the warning can only show after the
            // chooser has handled the colour pick.
            chooser.findViewById(R.id.bt_sure).performClick();
            return "请选择完规格！".equals(ShadowToast.getTextOfLatestToast());
        });
        // M then XL in the same group leaves only XL chosen; with white this makes a full spec
        // whose price and stock are shown from the server.
        find(root, "M").performClick();
        find(root, "XL").performClick();
        waitFor(() -> shows(root, "￥189.00") && shows(root, "库存（12件）"));
        CompoundButton white = (CompoundButton) find(root, "白色"), m = (CompoundButton) find(root, "M"), xl = (CompoundButton) find(root, "XL");
        assertTrue("each group shows just its pick", xl.isChecked() && !m.isChecked() && !m.isSelected() && white.isSelected());
        assertEquals("the other group's pick stays marked", fill(xl), fill(white));
        assertNotEquals(fill(xl), fill(m));
        // One tap on plus raises the quantity from 1 to 2, and OK closes the chooser and writes
        // all picks to the detail row.
        chooser.findViewById(R.id.iv_add).performClick();
        chooser.findViewById(R.id.bt_sure).performClick();
        assertFalse(chooser.isShowing());
        assertTrue(shows(d.findViewById(R.id.tv_chosetype), "颜色:白色,尺码:XL,数量:2"));
    }

    @Test
    public void specValuesNamedAlikeInTwoGroupsKeepToTheirOwnGroup() throws Exception {
        reseed(seed -> {
            for (int i = 0; i < 2; i++) { // 蓝色 and XL are both named 默认
                // Index 3 is the fourth value of each of the first two groups.
                seed.getJSONArray("attributes").getJSONObject(i).getJSONArray("Values").getJSONObject(3).put("ValueName", "默认");
            }
            // Every product is scanned, but only 1006, the one opened below, loses a SKU.
            for (Object p : seed.getJSONArray("products")) {
                if (((JSONObject) p).getIntValue("ProductId") == 1006) {
                    ((JSONObject) p).getJSONArray("Skus").remove(5); // no 默认 colour in 默认 size
                }
            }
        });
        ActGoodsDetail d = detail(1006);
        d.findViewById(R.id.ll_chosetype).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        idle(100);
        ViewGroup groups = (ViewGroup) chooser.findViewById(R.id.layout_sizes);
        // Each group's own subtree is searched so the two equal texts are told apart; searching
        // the whole dialog would return the first group's one both times.
        View colour = find(groups.getChildAt(0), "默认"), size = find(groups.getChildAt(1), "默认");
        assertTrue("each group offers its 默认", colour != null && size != null);
        colour.performClick();
        // Choosing the colour 默认 must disable the size 默认, which has no SKU with it, while M stays
        // enabled in the same group.
        waitFor(() -> !size.isEnabled());
        assertTrue(find(groups.getChildAt(1), "M").isEnabled());
    }

    @Test
    public void onlyABuyerWithACompletedOrderCanReview() throws Exception {
        logIn();
        View tab = reviews(detail(1001));
        assertTrue("the buyer's phone is masked", shows(tab, "139****9000"));
        // An empty review is refused at once with a prompt.
        tab.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) tab.findViewById(R.id.et_content)).setText("版型很好，推荐");
        tab.findViewById(R.id.tv_send).performClick();
        // The posted review appears and the form is expected to go away.
        waitFor(() -> shows(tab, "版型很好，推荐") && !shows(tab, "发表评论"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        ActGoodsDetail other = detail(1003);
        other.findViewById(R.id.tv_productReviews).performClick();
        View otherTab = other.findViewById(R.id.vp_fragments);
        waitFor(() -> shows(otherTab, "纯棉的，洗了不变形。"));
        // 1003's reviews have loaded, and idle(300) gives the form time to appear before asserting
        // it never does, since this user has no completed order of 1003.
        idle(300);
        assertFalse("no completed order of 1003", shows(otherTab, "发表评论"));
    }

    @Test
    public void anotherTabTakenWhileTheReviewIsSent() throws Exception {
        logIn();
        ActGoodsDetail d = detail(1001);
        View tab = reviews(d);
        ((EditText) tab.findViewById(R.id.et_content)).setText("版型很好，推荐");
        // Both clicks run inside server.hold, so the tab switch comes while the review is still
        // being sent; the review must still succeed and the deal-record tab still fill in.
        server.hold(() -> {
            tab.findViewById(R.id.tv_send).performClick();
            d.findViewById(R.id.tv_orderRecord).performClick();
        });
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && shows(tab, "款式和型号"));
    }

    @Test
    public void dealRecordAndQuestionsTabs() throws Exception {
        ActGoodsDetail d = detail(1001);
        View tab = d.findViewById(R.id.vp_fragments);
        d.findViewById(R.id.tv_orderRecord).performClick();
        // Each deal record shows the SKU as colour and size joined by a space.
        waitFor(() -> shows(tab, "款式和型号") && shows(tab, "颜色:白色 尺码:S"));
        d.findViewById(R.id.tv_productRefer).performClick();
        waitFor(() -> shows(tab, "可以机洗吗？"));
        ListView questions = (ListView) tab.findViewById(R.id.id_pull_listview);
        // Two questions, counted without header and footer.
        assertEquals(2, questions.getAdapter().getCount() - questions.getHeaderViewsCount() - questions.getFooterViewsCount());
        EditText question = (EditText) tab.findViewById(R.id.et_content);
        question.setText("S码适合多高？");
        tab.findViewById(R.id.tv_send).performClick();
        // Asking while logged out starts the login screen instead of sending.
        assertEquals(ActLogin.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        logIn();
        // Once logged in, an empty question is refused locally, and a real one is added to the
        // list with a confirmation toast.
        question.setText("");
        tab.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        question.setText("S码适合多高？");
        tab.findViewById(R.id.tv_send).performClick();
        waitFor(() -> shows(tab, "S码适合多高？") && "提交成功，请等待客服回复".equals(ShadowToast.getTextOfLatestToast()));
    }
}
