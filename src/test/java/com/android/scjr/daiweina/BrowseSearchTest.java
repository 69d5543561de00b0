/*
 * Drives the search flow from the home screen through the search tabs, result list and filter
 * against the local shop server, asserting on what the screens show and on the intents they start.
 * Each test opens a screen, waits for its server answers with waitFor, then acts and reads the
 * views back. Started intents come off one shared queue, so each read consumes one launch. The
 * helpers index list rows by data position, skipping headers and allowing for scrolling.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActFilter;
import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActSearch;
import com.android.scjr.daiweina.act.ActSearchResult;
import com.android.scjr.daiweina.adapter.FrmPagerAdapter;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseSearchTest extends ShopTestBase {

    /**
     * Pops the next intent the app started, or null when none is queued; because each call
     * consumes one, a second call returning null proves a click opened only one screen.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Turns data position i into a child index: add the header count, subtract the first visible
     * position. With one header and nothing scrolled, i=1 reads child 2. Only rows currently laid
     * out can be read.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition()).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Same mapping as row for data position 0, but reads the tv_title view used by the result
     * list's rows.
     */
    private static String first(ListView list) {
        return ((TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Counts data rows only; an adapter of 17 with one header and one footer gives 15.
     */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchKeepsHistoryNewestFirstAndOpensOneResultScreen() throws Exception {
        // Tapping the home search box only starts ActSearch; follow then builds that activity from
        // the queued intent.
        open(ActHome.class).findViewById(R.id.et_search).performClick();
        ActSearch search = (ActSearch) follow();
        ViewPager tabs = (ViewPager) search.findViewById(R.id.vp_content);
        FrmPagerAdapter pages = (FrmPagerAdapter) tabs.getAdapter();
        View rank = pages.getItem(0).getView(), hot = pages.getItem(1).getView();
        // The first two tab pages load from the server, so both must show their rows before any
        // reads.
        waitFor(() -> shows(rank, "纯棉圆领T恤（女）") && shows(hot, "跑步鞋"));
        assertEquals("连衣裙", row((ListView) hot.findViewById(R.id.id_pull_listview), 0));

        EditText key = (EditText) search.findViewById(R.id.et_searchKey);
        View go = search.findViewById(R.id.iv_search);
        // With an empty box the search shows a toast and starts nothing.
        go.performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        key.setText("连衣裙");
        go.performClick();
        Intent result = started();
        assertEquals(ActSearchResult.class.getName(), result.getComponent().getClassName());
        assertEquals("连衣裙", result.getStringExtra(Constant.OBJECT));
        // A single click must not queue a second launch of the result screen.
        assertNull("one result screen", started());
        key.setText("T 恤");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The keyword reaches the result screen with its space removed, and Enter on the box
        // searches just as the icon does.
        assertEquals("T恤", started().getStringExtra(Constant.OBJECT));

        search.findViewById(R.id.rb_history).performClick();
        // The history page is reached by switching the pager; the idle lets that switch finish
        // before reading its page.
        idle(500);
        assertEquals(2, tabs.getCurrentItem());
        View history = pages.getItem(2).getView();
        ListView keys = (ListView) history.findViewById(R.id.id_pull_listview);
        // Newest first: the keyword searched last is on top.
        assertEquals("T恤", row(keys, 0));
        assertEquals("连衣裙", row(keys, 1));
        history.findViewById(R.id.btn_clearLookThrough).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // Cancelling the confirm leaves both saved keywords.
        assertEquals(2, count(keys));
        // Tapping the older keyword searches it again.
        keys.getChildAt(keys.getHeaderViewsCount() + 1 - keys.getFirstVisiblePosition()).performClick();
        assertEquals("连衣裙", started().getStringExtra(Constant.OBJECT));
        history.findViewById(R.id.btn_clearLookThrough).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(history, "暂无历史记录！"));
        // The clear also empties the search table in the saved-data database; getHelper is paired
        // with releaseHelper below.
        assertEquals(0, OpenHelperManager.getHelper(search, SaveDbHelper.class).getSearchDao().countOf());
        OpenHelperManager.releaseHelper();
    }

    /**
     * One tap on a sort tab orders ascending and a second tap descending. After either reload the
     * list holds the first page of 15 again, even if more pages had been loaded before.
     */
    private static void sortBy(ActSearchResult result, int tab, String firstAscending, String firstDescending) throws Exception {
        ListView list = (ListView) result.findViewById(R.id.lv_searchResult);
        result.findViewById(tab).performClick();
        waitFor(() -> first(list).equals(firstAscending));
        result.findViewById(tab).performClick();
        waitFor(() -> first(list).equals(firstDescending));
        assertEquals(15, count(list));
    }

    @Test
    public void resultScreenSortsBothWaysPagesAndOpensTheFilter() throws Exception {
        // Adds 20 products, i = 1..20, with ids 2001..2020, sales i, views 1000+i, favourites
        // 100+i and every SKU priced 100+10i. Product 1 thus costs 110 and product 20 costs 300.
        // One more product, id 2100, has a percent sign in its name.
        reseed(seed -> {
            for (int i = 1; i <= 20; i++) {
                // A JSON round trip copies the first product, so the edits below leave the
                // original untouched.
                JSONObject p = JSON.parseObject(seed.getJSONArray("products").getJSONObject(0).toJSONString());
                p.put("ProductId", 2000 + i);
                p.put("ProductName", "连衣裙" + i);
                p.put("SaleNumber", i);
                p.put("ViewCount", 1000 + i);
                p.put("CollectCount", 100 + i);
                for (Object k : p.getJSONArray("Skus")) {
                    ((JSONObject) k).put("SalePrice", 100 + 10 * i);
                }
                seed.getJSONArray("products").add(p);
            }
            // Index 2 still points at an original product, since the new ones were appended after
            // it.
            JSONObject cotton = JSON.parseObject(seed.getJSONArray("products").getJSONObject(2).toJSONString());
            seed.getJSONArray("products").add(cotton.fluentPut("ProductId", 2100).fluentPut("ProductName", "100%棉T恤"));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchResult.class).putExtra(Constant.OBJECT, "连衣裙");
        ActSearchResult result = open(ActSearchResult.class, intent);
        ListView list = (ListView) result.findViewById(R.id.lv_searchResult);
        waitFor(() -> count(list) == 15);
        // The default order is price, low first, so product 1 at 110 leads.
        assertEquals("连衣裙1", first(list));
        result.findViewById(R.id.view_pull_footer_content).performClick();
        // Loading the next page brings the list from 15 to 22 rows.
        waitFor(() -> count(list) == 22);
        result.findViewById(R.id.rb_price).performClick();
        // Price is already the active sort, so this single tap switches to descending and product
        // 20 at 300 leads.
        waitFor(() -> first(list).equals("连衣裙20"));
        sortBy(result, R.id.rb_salesvolume, "连衣裙1", "碎花雪纺连衣裙");
        sortBy(result, R.id.rb_peopleNum, "修身针织连衣裙", "连衣裙20");
        sortBy(result, R.id.rb_collect, "修身针织连衣裙", "连衣裙20");
        // A second result screen starts from the default order, so the sort chosen above isn't
        // kept.
        ListView again = (ListView) open(ActSearchResult.class, intent).findViewById(R.id.lv_searchResult);
        waitFor(() -> count(again) == 15);
        assertEquals("a new screen sorts by price, low first", "连衣裙1", first(again));

        result.findViewById(R.id.btn_filter).performClick();
        ActFilter filter = (ActFilter) follow();
        ViewPager pages = (ViewPager) filter.findViewById(R.id.vp_filter);
        String[] tabs = {"分类分类", "品牌品牌", "所在地所在地", "价格价格"};
        int[] buttons = {R.id.rb_category, R.id.rb_brand, R.id.rb_area, R.id.rb_price};
        // Walks from the price tab back to the category tab, checking that each button selects its
        // own page and that the page shows its label.
        for (int i = 3; i >= 0; i--) {
            filter.findViewById(buttons[i]).performClick();
            idle(100);
            assertEquals(i, pages.getCurrentItem());
            assertTrue(shows(((FrmPagerAdapter) pages.getAdapter()).getItem(i).getView(), tabs[i]));
        }
        PullListView rows = (PullListView) ((FrmPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.id_pull_listview);
        rows.startOnRefresh();
        // The count is read straight after the refresh, without waiting.
        assertEquals(10, count(rows));

        ((EditText) result.findViewById(R.id.et_searchKey)).setText("100%棉");
        result.findViewById(R.id.et_searchKey).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching again from the result screen's own box narrows the list to the one product
        // whose name contains the percent keyword.
        waitFor(() -> count(list) == 1 && first(list).equals("100%棉T恤"));
    }
}
