/*
 * Checks the launch path: after its delay the welcome screen hands over to the scrolling guide on
 * a first run and to home on later runs. The guide's start button must be fully shown at the
 * bottom and lead to a home whose banners, series and dots have loaded.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActScroWelcome;
import com.android.scjr.daiweina.act.ActWelcome;
import com.android.scjr.zsgz.R;

import org.junit.Test;

public class AppStartTest extends ShopTestBase {

    /**
     * Waits 3100 ms on the welcome screen, then takes the activity it started.
     */
    private static Activity launch() throws Exception {
        open(ActWelcome.class);
        idle(3100);
        return follow();
    }

    @Test
    public void firstRunGoesThroughTheGuideLaterRunsStraightHome() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof ActScroWelcome);
        idle(1100);
        ScrollView scroll = (ScrollView) guide.findViewById(R.id.scro);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight()); // the very bottom
        idle(1100);
        View start = guide.findViewById(R.id.welcome_start);
        // Alpha 1 means the start button is fully visible once the guide rests at its bottom.
        assertEquals("立即体验 shows at the bottom", 1f, start.getAlpha(), 0f);
        start.performClick();
        final Activity home = follow();
        assertTrue(home instanceof ActHome);
        final ViewPager banners = (ViewPager) home.findViewById(R.id.vp_pager);
        // Three banners and the 新品推荐 series together mark the home data as loaded.
        waitFor(() -> banners.getAdapter().getCount() == 3 && shows(home.findViewById(R.id.gl_goods), "新品推荐"));
        ListView series = (ListView) home.findViewById(R.id.gl_goods);
        // Counts only data rows by subtracting header and footer views from the adapter count.
        assertEquals(2, series.getAdapter().getCount() - series.getHeaderViewsCount() - series.getFooterViewsCount());
        // One indicator dot for each of the three banners.
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.ll_point)).getChildCount());

        assertTrue("a later run goes straight home", launch() instanceof ActHome);
    }
}
