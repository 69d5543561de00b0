/*
 * Robolectric tests of the Me tab and the screens reached from it: logging out, clearing the image
 * cache, about, feedback, push settings, the news and help centres, and the hotline. Tests drive
 * activities with clicks, take the activity a click starts through follow, and use waitFor
 * wherever content arrives from the server asynchronously. Some tests change the server's seed
 * data with reseed before opening screens.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.image.util.FileUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.scjr.daiweina.act.ActAbout;
import com.android.scjr.daiweina.act.ActArticleDetail;
import com.android.scjr.daiweina.act.ActFeedback;
import com.android.scjr.daiweina.act.ActHelpCenter;
import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActNewsCenter;
import com.android.scjr.daiweina.act.ActNewsList;
import com.android.scjr.daiweina.act.ActPushSetting;
import com.android.scjr.daiweina.act.ActSetting;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.zsgz.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountInfoTest extends ShopTestBase {

    /** The Me tab's view in a home screen. */
    private static View me(ActHome home) throws Exception {
        // The idle step lets the tab switch run before the fragment is looked up by tag.
        home.findViewById(R.id.ll_me).performClick();
        idle(50);
        return home.getSupportFragmentManager().findFragmentByTag("FrmMe").getView();
    }

    /** Clicks the visible text s under root, as a finger on it would (the nearest view that listens). */
    private static void tap(View root, String s) throws Exception {
        View v = find(root, s);
        if (v == null) {
            throw new AssertionError("not shown: " + s);
        }
        // Example: a label without a listener inside a clickable row makes the row receive the
        // click; a label that listens is clicked itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View root, String s) {
        // Depth-first; a hidden subtree is skipped whole, and only a TextView whose full text
        // equals s matches, so partial text never does.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String title(Activity a, int titleBar) {
        // Relies on the title text being the second child of the title bar.
        return ((TextView) ((ViewGroup) a.findViewById(titleBar)).getChildAt(1)).getText().toString();
    }

    @Test
    public void logOutFromSettingsAfterTheConfirmDialog() throws Exception {
        // The first seeded user gets County and GradeId 0, which the Me tab must show as no region
        // and no gender.
        reseed(seed -> seed.getJSONArray("users").getJSONObject(0).fluentPut("County", 0).fluentPut("GradeId", 0));
        logIn();
        ActivityController<ActHome> controller = Robolectric.buildActivity(ActHome.class).setup();
        ActHome home = controller.get();
        View me = me(home);
        assertFalse(me.findViewById(R.id.layout_login_regist).isShown());
        assertFalse("no region", me.findViewById(R.id.tv_address).isShown());
        assertFalse("no gender", me.findViewById(R.id.iv_gender).isShown());
        me.findViewById(R.id.id_titie_rel_more).performClick();
        ActSetting setting = (ActSetting) follow();

        setting.findViewById(R.id.tv_logout).performClick();
        // Cancel must leave the login in place; only the positive button logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertTrue(ShareCookie.isLoginAuth());
        setting.findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        assertFalse(ShareCookie.isLoginAuth());

        // The pause and resume cycle is what the Me tab must react to by showing the logged-out
        // layout.
        controller.pause().resume();
        assertTrue(me.findViewById(R.id.layout_login_regist).isShown());
        assertFalse(me.findViewById(R.id.layout_name).isShown());
        assertFalse(open(ActSetting.class).findViewById(R.id.tv_logout).isShown());

        // Reseeding unchanged and logging in again checks that region and gender come back for the
        // next account rather than staying hidden.
        reseed(seed -> { });
        logIn();
        controller.pause().resume();
        assertTrue("the next account's region", me.findViewById(R.id.tv_address).isShown());
        assertTrue("the next account's gender", me.findViewById(R.id.iv_gender).isShown());
    }

    @Test
    public void clearTheCacheEmptiesTheImageCache() throws Exception {
        ActHome home = open(ActHome.class);
        final File dir = new File(FileUtils.getExternalCacheDir(home), "bitmap");
        // Waits until the home screen has cached at least one image file, so clearing has
        // something to remove.
        waitFor(() -> dir.list() != null && dir.list().length > 0);
        me(home).findViewById(R.id.id_titie_rel_more).performClick();
        ActSetting setting = (ActSetting) follow();
        setting.findViewById(R.id.tv_clearCache).performClick();
        assertEquals(0, dir.list().length);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAndFeedbackFromSettings() throws Exception {
        logIn();
        ActSetting setting = open(ActSetting.class);
        setting.findViewById(R.id.tv_about).performClick();
        ActAbout about = (ActAbout) follow();
        assertEquals("关于", title(about, R.id.id_titlebar));

        setting.findViewById(R.id.tv_feedback).performClick();
        ActFeedback feedback = (ActFeedback) follow();
        EditText contact = (EditText) feedback.findViewById(R.id.et_contactType);
        // After logIn the contact box starts prefilled with this number.
        assertEquals("13800138000", contact.getText().toString());
        feedback.findViewById(R.id.id_titie_rel_more).performClick();
        assertEquals("请先输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        contact.setText("qq12345");
        feedback.findViewById(R.id.id_titie_rel_more).performClick();
        // An invalid contact is refused on the client, so no feedback reaches the server.
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());

        contact.setText("me@example.com");
        feedback.findViewById(R.id.id_titie_rel_more).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<JSONObject> kept = server.feedback();
        assertEquals(1, kept.size());
        assertEquals("希望增加夜间模式", kept.get(0).getString("Content"));
        assertEquals("me@example.com", kept.get(0).getString("Contact"));
        assertEquals(1, kept.get(0).getIntValue("UserId"));
    }

    @Test
    public void pushSettingOpensAndItsFeedbackBoxOpensFeedback() throws Exception {
        ActPushSetting push = open(ActPushSetting.class);
        assertEquals("推送设置", title(push, R.id.id_titlebar));
        ((CheckBox) push.findViewById(R.id.cb_feedback)).setChecked(true);
        // Checking the box alone is enough to start the feedback screen.
        assertEquals(ActFeedback.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsCentreTypeListAndArticle() throws Exception {
        ActHome home = open(ActHome.class);
        me(home).findViewById(R.id.tv_newsCenter).performClick();
        // The Me tab's entry is checked through the started intent only; the market tab's entry is
        // then followed for the rest of the test.
        assertEquals(ActNewsCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_market).performClick();
        idle(50);
        home.findViewById(R.id.ll_newscenter).performClick();
        final ActNewsCenter centre = (ActNewsCenter) follow();
        waitFor(() -> shows(centre.findViewById(R.id.elv_news), "穿搭资讯"));
        View list = centre.findViewById(R.id.elv_news);
        // Both type names and article titles must be listed.
        for (String s : new String[]{"商城公告", "促销活动", "穿搭资讯", "国庆期间发货安排", "商城客户端1.0上线", "夏装清仓低至五折"}) {
            assertTrue(s, shows(list, s));
        }

        tap(list, "促销活动");
        final ActNewsList news = (ActNewsList) follow();
        assertEquals("促销活动", title(news, R.id.id_titlebar));
        waitFor(() -> shows(news.findViewById(R.id.id_pull_listview), "新人注册领券"));
        assertTrue(shows(news.findViewById(R.id.id_pull_listview), "夏装清仓低至五折"));
        // The promotions list shows only that type's articles, so an announcement title must be
        // absent.
        assertFalse(shows(news.findViewById(R.id.id_pull_listview), "国庆期间发货安排"));

        tap(news.findViewById(R.id.id_pull_listview), "新人注册领券");
        final ActArticleDetail article = (ActArticleDetail) follow();
        waitFor(() -> shows(article.findViewById(R.id.tv_title), "新人注册领券"));
        assertEquals("促销活动", title(article, R.id.id_titlebar1));
        // The date must start with yyyy-mm-dd, and the body must reach the WebView as HTML.
        assertTrue(((TextView) article.findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .+"));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL().data.contains("<p>"));

        // Taps an article straight from the centre list rather than through a type.
        tap(list, "通勤衬衫怎么搭");
        final ActArticleDetail latest = (ActArticleDetail) follow();
        waitFor(() -> shows(latest.findViewById(R.id.tv_title), "通勤衬衫怎么搭"));
        // 15:00:00 checks a 24-hour clock, so an afternoon time is not shown as 03.
        assertTrue("an afternoon hour", shows(latest.findViewById(R.id.tv_date), "2024-05-20 15:00:00"));
    }

    @Test
    public void newsListLoadsAgainThePageThatFailed() throws Exception {
        // Twenty more articles of type 1 make the list longer than its first page.
        reseed(seed -> {
            for (int i = 1; i <= 20; i++) {
                seed.getJSONArray("news").add(new JSONObject().fluentPut("NewsId", 100 + i).fluentPut("NewsTypeId", 1)
                        .fluentPut("NewsTitle", "公告" + i).fluentPut("NewsContent", "<p></p>").fluentPut("Date", "2024-01-01 10:00:00"));
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActNewsList.class).putExtra(Constant.LOGID, 1);
        ListView list = (ListView) open(ActNewsList.class, intent).findViewById(R.id.id_pull_listview);
        // After the first page loads, loadMoreFails makes the next page request fail; clicking the
        // footer must fetch that same page again.
        waitFor(() -> ShoppingOrderTest.items(list) == 15);
        loadMoreFails(list);
        list.findViewById(R.id.view_pull_footer_content).performClick();
        waitFor(() -> ShoppingOrderTest.items(list) == 22);
    }

    @Test
    public void helpCentreCatalogsAndArticle() throws Exception {
        ActSetting setting = open(ActSetting.class);
        setting.findViewById(R.id.tv_helpCenter).performClick();
        final ActHelpCenter help = (ActHelpCenter) follow();
        waitFor(() -> shows(help.findViewById(R.id.elv_help), "售后服务"));
        View list = help.findViewById(R.id.elv_help);
        for (String s : new String[]{"购物指南", "配送服务", "如何下单", "运费说明", "退换货政策"}) {
            assertTrue(s, shows(list, s));
        }

        tap(list, "退换货政策");
        final ActArticleDetail article = (ActArticleDetail) follow();
        waitFor(() -> shows(article.findViewById(R.id.tv_title), "退换货政策"));
        assertEquals("售后服务", title(article, R.id.id_titlebar1));
        // Help articles have no date, so the date line stays hidden while the HTML is still
        // loaded.
        assertFalse(article.findViewById(R.id.tv_date).isShown());
        assertNotNull(shadowOf((WebView) article.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void hotlineCallsTheNumberInTheStrings() throws Exception {
        ActHome home = open(ActHome.class);
        me(home).findViewById(R.id.layout_hot_call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is read from the string resource, so the test follows whatever it is set to.
        assertEquals("tel:" + RuntimeEnvironment.getApplication().getString(R.string.phone), call.getData().toString());
    }
}
