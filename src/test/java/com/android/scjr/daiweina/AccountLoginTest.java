/*
 * Drives the shop's account screens under Robolectric: logging in by password and by the QQ and
 * Weibo buttons, registering, and resetting a password by the security answer. Each test clicks
 * real views and then waits for a toast, a finishing activity or stored login state, because
 * server replies do not arrive within the click. The small helpers read Robolectric's latest-toast
 * and latest-dialog records, so each check sees whatever the most recent action produced. Token
 * persistence is checked by rerunning the Application's onCreate and by backdating the stored
 * token past its lifetime.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.scjr.daiweina.act.ActHelpDetail;
import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.act.ActOperatePassword;
import com.android.scjr.daiweina.act.ActRegist;
import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.zsgz.R;
import com.android.support.httpclient.HttpClientAsync;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountLoginTest extends ShopTestBase {

    /**
     * setText replaces the whole field, so retyping a field in a later step overwrites the old
     * value rather than appending to it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the most recent toast is kept, so a check made right after a click that shows no toast
     * would still see an earlier step's message.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Used when the message comes from a server reply rather than from validation during the
     * click; text.equals keeps a null latest toast from failing and simply keeps waiting.
     */
    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    /**
     * True only while the most recent dialog exists and is still showing, so a dismissed waiting
     * dialog counts as not waiting.
     */
    private static boolean waiting() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Opens a fresh login screen on each call and submits without waiting for any reply, returning
     * the screen so the caller can check whether it finished.
     */
    private static ActLogin logInAs(String account, String pwd) {
        ActLogin login = open(ActLogin.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The app started anew: its Application restores the token from its files, then ActHome opens on Me. */
    private static ActHome restartOnMe() throws Exception {
        // Clearing the in-memory token first means any token present afterwards must have been
        // restored from storage by onCreate, not carried over from before.
        HttpClientAsync.setmToken(null);
        // Reruns the Application's onCreate by hand to mimic a fresh start of the process.
        RuntimeEnvironment.getApplication().onCreate();
        ActHome home = open(ActHome.class);
        home.findViewById(R.id.ll_me).performClick();
        idle(50);
        return home;
    }

    /**
     * A hidden badge reads "-", so a hidden count and a shown zero give different strings.
     */
    private static String count(Activity home, int id) {
        TextView v = (TextView) home.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    /** Me's order counts: wait pay, wait send, wait receive, completed. */
    private static String counts(Activity home) {
        // Joins the four badges with spaces: 2 waiting payment, 1 to send, 1 to receive and 2
        // completed give "2 1 1 2", and four hidden badges give "- - - -".
        return count(home, R.id.iv_waitPayNum) + " " + count(home, R.id.iv_waitSendNum) + " "
                + count(home, R.id.iv_waitReceiveNum) + " " + count(home, R.id.iv_completedNum);
    }

    @Test
    public void logInFromMeShowsTheMemberAndSurvivesARestartUntilTheTokenExpires() throws Exception {
        // setup() runs create, start and resume, and the controller is kept so this same home can
        // be paused and resumed later.
        ActivityController<ActHome> controller = Robolectric.buildActivity(ActHome.class).setup();
        final ActHome home = controller.get();
        home.findViewById(R.id.ll_me).performClick();
        idle(50);
        // While logged out, the Me tab shows the login and register panel.
        assertTrue(home.findViewById(R.id.layout_login_regist).isShown());
        home.findViewById(R.id.btn_login).performClick();
        // The login screen is built from the intent that home started for a result, so the login
        // result goes back to this home.
        ActLogin login = open(ActLogin.class, shadowOf(home).getNextStartedActivityForResult().intent);
        type(login, R.id.et_account, "13800138000");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the login screen; the toast and the closed waiting dialog
        // are checked only after that.
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertFalse(waiting());

        // The test expects a pause and resume to refresh Me for the newly logged-in member, whose
        // order badges then read 2 1 1 2.
        controller.pause().resume();
        waitFor(() -> counts(home).equals("2 1 1 2"));
        assertFalse(home.findViewById(R.id.layout_login_regist).isShown());
        assertTrue(shows(home.findViewById(R.id.layout_name), "13800138000"));
        assertTrue(shows(home.findViewById(R.id.layout_address), "广东省深圳市南山区"));
        ImageView gender = (ImageView) home.findViewById(R.id.iv_gender);
        // The gender icon is identified by the resource the drawable was created from.
        assertEquals(R.drawable.icon_man, shadowOf(gender.getDrawable()).getCreatedFromResId());

        // A restart with a still-valid stored token shows the same member and counts without
        // logging in again.
        final ActHome again = restartOnMe();
        waitFor(() -> counts(again).equals("2 1 1 2"));
        assertTrue(shows(again.findViewById(R.id.layout_name), "13800138000"));

        BaseToken token = ShareCookie.getTokenInfo();
        // issued = now - expiresIn * 1000 - 1000 in milliseconds; with expiresIn of 3600 seconds
        // the token was issued 3601 seconds ago, one second past its lifetime.
        token.setIssued(System.currentTimeMillis() - token.getExpiresIn() * 1000 - 1000);
        ShareCookie.saveTokenInfo(token);
        // After this restart the expired token must not be restored: Me shows the login panel,
        // every badge is hidden and HttpClientAsync holds no token.
        ActHome expired = restartOnMe();
        assertTrue(expired.findViewById(R.id.layout_login_regist).isShown());
        assertFalse(expired.findViewById(R.id.layout_name).isShown());
        assertEquals("- - - -", counts(expired));
        assertNull(HttpClientAsync.getmToken());
    }

    @Test
    public void loginRefusesABadAccountOrPasswordAndShowsTheServersMessage() throws Exception {
        // Neither a phone number nor an email, so the refusal toast is already there when the
        // click returns.
        logInAs("zhangsan", "123456");
        assertEquals("请输入正确的手机号或邮箱", toast());
        // A three-character password fails the 6 to 16 length rule.
        logInAs("13800138000", "123");
        assertEquals("请输入6-16位密码", toast());
        // Well-formed input with a wrong password goes to the server, so its error is awaited; the
        // screen must stay open and logged out with no dialog left showing.
        ActLogin login = logInAs("13800138000", "654321");
        waitToast("用户名或密码错误");
        assertFalse(ShareCookie.isLoginAuth());
        assertFalse(login.isFinishing());
        assertFalse(waiting());
    }

    @Test
    public void qqAndWeiboSignIn() throws Exception {
        ActLogin login = open(ActLogin.class);
        // No QQ account is set here, and the test expects the failure toast, the waiting dialog
        // gone and no login.
        login.findViewById(R.id.btn_QQ).performClick();
        waitToast("登录失败");
        assertFalse("the waiting dialog goes", waiting());
        assertFalse(ShareCookie.isLoginAuth());

        // Sets a Weibo account for the sign-in; the finally block clears it again even if the wait
        // fails, so later tests start without it.
        ShareSDK.setAccount(SinaWeibo.NAME, "wb1001", "微博用户", "f");
        try {
            login.findViewById(R.id.btn_sina).performClick();
            waitFor(login::isFinishing);
        } finally {
            ShareSDK.setAccount(SinaWeibo.NAME, null, null, null);
        }
        assertTrue(ShareCookie.isLoginAuth());
        // The login screen finishes with result code 1002, and the stored user takes the Weibo
        // nickname as username with grade 2.
        assertEquals(1002, shadowOf(login).getResultCode());
        assertEquals("微博用户", ShareCookie.getUserInfo().getUsername());
        assertEquals(2, ShareCookie.getUserInfo().getGradeId());
        assertFalse(waiting());
    }

    @Test
    public void registerANewAccountThenLogIn() throws Exception {
        ActHome home = open(ActHome.class);
        home.findViewById(R.id.ll_me).performClick();
        idle(50);
        // Registration is reached both from Me's register button and from the login title bar's
        // more button; the second path is checked only by the intent it starts.
        home.findViewById(R.id.btn_regist).performClick();
        ActRegist regist = (ActRegist) follow();
        ActLogin login = open(ActLogin.class);
        login.findViewById(R.id.id_titie_rel_more).performClick();
        assertEquals(ActRegist.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The rules link opens the help page, which loads the agreement from the app's bundled
        // assets.
        regist.findViewById(R.id.tv_rules).performClick();
        ActHelpDetail agreement = (ActHelpDetail) follow();
        assertTrue(shows(agreement.findViewById(R.id.id_titlebar1), "会员注册协议"));
        assertEquals("file:///android_asset/register_agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl());

        // Every field is valid except the unchecked agreement box, so the first submit fails on
        // the agreement alone.
        type(regist, R.id.et_tel_or_email, "new@example.com");
        type(regist, R.id.et_pwd, "abcdef");
        type(regist, R.id.et_rePwd, "abcdef");
        type(regist, R.id.et_question, "我的宠物？");
        type(regist, R.id.et_answer, "旺财");
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("请先阅读并同意会员注册协议", toast());
        ((CheckBox) regist.findViewById(R.id.cb_agreeRule)).setChecked(true);
        // Each later submit breaks exactly one field so each toast maps to one rule: first a
        // mismatched repeat password, then an email with no dot after the @.
        type(regist, R.id.et_rePwd, "abcdeg");
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(regist, R.id.et_rePwd, "abcdef");
        type(regist, R.id.et_tel_or_email, "new@example");
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("请输入正确的手机号或邮箱", toast());

        // With every field valid, registration finishes the screen and starts the login screen.
        type(regist, R.id.et_tel_or_email, "new@example.com");
        regist.findViewById(R.id.btn_regist).performClick();
        waitFor(regist::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(ActLogin.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());

        // 13800138000 is the account the other tests log in with, so the server refuses it as
        // taken and the screen stays open.
        ActRegist twice = open(ActRegist.class);
        type(twice, R.id.et_tel_or_email, "13800138000");
        type(twice, R.id.et_pwd, "abcdef");
        type(twice, R.id.et_rePwd, "abcdef");
        type(twice, R.id.et_question, "我的宠物？");
        type(twice, R.id.et_answer, "旺财");
        ((CheckBox) twice.findViewById(R.id.cb_agreeRule)).setChecked(true);
        twice.findViewById(R.id.btn_regist).performClick();
        waitToast("该用户名已被注册");
        assertFalse(twice.isFinishing());

        // The new account can log in straight away, and its stored username is the email.
        logInAs("new@example.com", "abcdef");
        waitFor(ShareCookie::isLoginAuth);
        assertEquals("new@example.com", ShareCookie.getUserInfo().getUsername());
    }

    @Test
    public void resetThePasswordByTheSecurityAnswerThenLogIn() throws Exception {
        ActLogin login = open(ActLogin.class);
        login.findViewById(R.id.tv_forgotPwd).performClick();
        ActOperatePassword reset = (ActOperatePassword) follow();
        // Opened from the forgot link, the screen keeps layout_forgotPwd hidden.
        assertFalse(reset.findViewById(R.id.layout_forgotPwd).isShown());
        type(reset, R.id.et_account, "13800138000");
        type(reset, R.id.et_pwd, "654321");
        type(reset, R.id.et_rePwd, "654321");
        // A wrong security answer is refused by the server and the screen stays open.
        type(reset, R.id.et_answer_reset, "上海");
        reset.findViewById(R.id.btn_sure).performClick();
        waitToast("密保答案不正确");
        assertFalse(reset.isFinishing());

        // The right answer sets the new password 654321 and finishes the screen.
        type(reset, R.id.et_answer_reset, "北京");
        reset.findViewById(R.id.btn_sure).performClick();
        waitFor(reset::isFinishing);
        assertFalse(waiting());

        // The old password 123456 now fails and the new one logs in, which shows that the reset
        // took effect on the server, not only on the screen.
        logInAs("13800138000", "123456");
        waitToast("用户名或密码错误");
        logInAs("13800138000", "654321");
        waitFor(ShareCookie::isLoginAuth);
    }
}
