/*
 * Walks the home screen: rotating banners with their dot indicator, the series list and its
 * pictures, a series' goods list and its paging after a failed load, categories down to a goods
 * list, the group-buy, panic-buy and points tiles, and the update offer when the server reports a
 * newer version. Each test opens a screen, waits for expected text or counts, then clicks and
 * takes the started activity with follow to check its intent extras. reseed changes the seed data
 * first where a case needs it.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.android.scjr.daiweina.act.ActClassify;
import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.act.ActGoodsList;
import com.android.scjr.daiweina.act.ActGroupBuying;
import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActHotGoods;
import com.android.scjr.daiweina.act.ActIntegral;
import com.android.scjr.daiweina.act.ActPanicBuying;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.zsgz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BrowseHomeTest extends ShopTestBase {

    /**
     * True only when the view holds a bitmap of exactly the given width, so a resource placeholder
     * or a missing picture fails.
     */
    private static boolean hasBitmap(ImageView iv, int width) {
        Drawable d = iv.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
    }

    /**
     * Reads the resource each indicator dot was created from, which tells the current dot from the
     * others.
     */
    private static int dotRes(ViewGroup dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeTurnsBannersShowsSeriesWithPicturesAndOpensThem() throws Exception {
        final ActHome home = open(ActHome.class);
        final ViewPager banners = (ViewPager) home.findViewById(R.id.vp_pager);
        final ListView series = (ListView) home.findViewById(R.id.gl_goods);
        waitFor(() -> banners.getAdapter().getCount() == 3 && shows(series, "新品推荐"));
        assertNull("the app's version is the server's", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, series.getAdapter().getCount() - series.getHeaderViewsCount() - series.getFooterViewsCount());
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.ll_point);
        // While the first banner shows, dot 0 uses ic_point1 and dot 1 uses ic_point2.
        assertEquals(R.drawable.ic_point1, dotRes(dots, 0));
        assertEquals(R.drawable.ic_point2, dotRes(dots, 1));
        // After 5100 ms the pager has turned to banner 1 and the two dots have swapped images.
        idle(5100);
        assertEquals(1, banners.getCurrentItem());
        assertEquals(R.drawable.ic_point2, dotRes(dots, 0));
        assertEquals(R.drawable.ic_point1, dotRes(dots, 1));

        // Clicking a banner page opens its product, here 1001.
        banners.getChildAt(0).performClick();
        assertEquals(1001, follow().getIntent().getIntExtra("id", -1));
        // getChildAt counts only rows on screen, so the first data row is at headers minus first
        // visible position: with 1 header and position 0 visible, child 1.
        final View row = series.getChildAt(series.getHeaderViewsCount() - series.getFirstVisiblePosition());
        final ImageView big = (ImageView) row.findViewById(R.id.iv_pic5);
        // The large picture slot is awaited until its 64-pixel-wide bitmap has loaded.
        waitFor(() -> hasBitmap(big, 64));
        row.findViewById(R.id.iv_pic1).performClick();
        Activity detail = follow();
        assertTrue(detail instanceof ActGoodsDetail);
        assertEquals(1003, detail.getIntent().getIntExtra("id", -1));

        // The series title opens that series' goods list.
        row.findViewById(R.id.tv_title).performClick();
        final Activity list = follow();
        assertTrue(list instanceof ActHotGoods);
        final ListView goods = (ListView) list.findViewById(R.id.id_pull_listview);
        waitFor(() -> shows(goods, "碎花雪纺连衣裙"));
        // Seven products in the series, counted without header and footer.
        assertEquals(7, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
        goods.getChildAt(goods.getHeaderViewsCount() - goods.getFirstVisiblePosition()).performClick();
        assertEquals(1001, follow().getIntent().getIntExtra("id", -1));
    }

    @Test
    public void seriesListLoadsAgainThePageThatFailed() throws Exception {
        // Appends 13 more entries copied in order from the list's start, so the series spans more
        // than one page: 15 rows are expected first and 20 after the retry.
        reseed(seed -> {
            JSONArray products = seed.getJSONArray("series").getJSONObject(0).getJSONArray("Products");
            for (int i = 0; i < 13; i++) {
                products.add(products.get(i));
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActHotGoods.class).putExtra("id", 1);
        ListView list = (ListView) open(ActHotGoods.class, intent).findViewById(R.id.id_pull_listview);
        waitFor(() -> ShoppingOrderTest.items(list) == 15);
        // The next page is made to fail, then tapping the footer asks for that same page again and
        // brings the total to 20.
        loadMoreFails(list);
        list.findViewById(R.id.view_pull_footer_content).performClick();
        waitFor(() -> ShoppingOrderTest.items(list) == 20);
    }

    /** Clicks the row of list that shows text. */
    private static void clickRow(ListView list, String text) {
        // Only rows currently attached as children are searched, so a row scrolled off screen is
        // not found and the helper throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void categoriesLeadThroughSubCategoriesToTheirGoodsList() throws Exception {
        ActHome home = open(ActHome.class);
        // Switching to the classify tab loads the top-level categories into its pull list.
        home.findViewById(R.id.ll_classify).performClick();
        idle(100);
        ListView top = (ListView) home.findViewById(R.id.id_pull_listview);
        waitFor(() -> shows(top, "鞋包"));
        clickRow(top, "女装");
        Activity sub = follow();
        assertTrue(sub instanceof ActClassify);
        // The sub-category screen receives the tapped category's id 1 under Constant.TAG and shows
        // its name in the title.
        assertEquals(1, sub.getIntent().getIntExtra(Constant.TAG, -1));
        ListView subs = (ListView) sub.findViewById(R.id.id_pull_listview);
        waitFor(() -> shows(subs, "半身裙"));
        assertTrue(shows(sub.findViewById(R.id.id_titlebar), "女装"));
        clickRow(subs, "连衣裙");
        Activity goods = follow();
        assertTrue(goods instanceof ActGoodsList);
        ListView list = (ListView) goods.findViewById(R.id.id_pull_listview);
        waitFor(() -> shows(list, "修身针织连衣裙"));
        // Two goods in this sub-category, counted without headers and footers.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        clickRow(list, "碎花雪纺连衣裙");
        assertEquals(1001, follow().getIntent().getIntExtra("id", -1));
    }

    @Test
    public void groupPanicAndPointsTilesOpenTheirPages() throws Exception {
        ActHome home = open(ActHome.class);
        // Each tile starts its page with its own marker extra, and each page is checked by text
        // from its loaded data.
        home.findViewById(R.id.tv_grouppurchase).performClick();
        Activity group = follow();
        assertTrue(group instanceof ActGroupBuying && group.getIntent().hasExtra(Constant.GROUPBUYING));
        assertTrue(shows(group.findViewById(R.id.id_titlebar), "团购"));
        assertTrue(shows(group.findViewById(R.id.vp_fragments), "包邮秋装新款潮男水洗外套"));
        home.findViewById(R.id.ll_scarebuying).performClick();
        Activity panic = follow();
        assertTrue(panic instanceof ActPanicBuying && panic.getIntent().hasExtra(Constant.PANICBUYING));
        assertTrue(shows(panic.getWindow().getDecorView(), "我抢"));
        home.findViewById(R.id.tv_creditsexchange).performClick();
        Activity points = follow();
        assertTrue(points instanceof ActIntegral && points.getIntent().hasExtra(Constant.INTEGRAL));
        assertTrue(shows(points.getWindow().getDecorView(), "总积分：900"));
    }

    @Test
    public void newerServerVersionIsOfferedOnTheHomeScreen() throws Exception {
        // Raising VersionId to 2 makes the server's version newer than the app's, so home offers
        // the update dialog.
        reseed(seed -> seed.getJSONObject("version").put("VersionId", 2));
        ActHome home = open(ActHome.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        // Accepting starts a view intent for the download link on the local server's port.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:" + server.port() + "/download/daiweina.apk", browser.getDataString());
    }
}
