/*
 * Checks the data layer directly, with no screens: async GET and JSON POST parsed into beans, a
 * refused login, token expiry held in ShareCookie, and region lookups in the asset database. Calls
 * records the order of HttpClientAsync's callbacks, so a test can assert the started-then-outcome
 * sequence. waitFor pumps the main looper until a success or failure has arrived.
 */
package com.android.scjr.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.bean.ExpressEntity;
import com.android.scjr.daiweina.bean.LoginEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.db.Area;
import com.android.scjr.daiweina.db.AssetsDatabaseManager;
import com.android.scjr.daiweina.db.DbHelper;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataLayerTest extends ShopTestBase {

    /** Records the callbacks in the order they come. */
    static class Calls implements HttpCallBack {
        /**
         * One entry per callback, in arrival order; tests compare its toString, such as "[started,
         * success]".
         */
        final List<String> seen = new ArrayList<String>();
        Object result;
        Exception error;
        String message;

        public void onHttpStarted() {
            seen.add("started");
        }

        public void onHttpSuccess(Object obj) {
            seen.add("success");
            result = obj;
        }

        public void onHttpFailure(Exception e, String msg) {
            seen.add("failure");
            error = e;
            message = msg;
        }

        /**
         * True once either terminal callback has arrived; used as the waitFor condition.
         */
        boolean done() {
            return seen.contains("success") || seen.contains("failure");
        }
    }

    /**
     * Posts the demo account's credentials as JSON, parses the answer into a LoginEntity, and
     * returns once the request has finished either way.
     */
    private Calls login(String password) throws Exception {
        final Calls calls = new Calls();
        HttpParams params = new HttpParams();
        params.put("UserName", "13800138000");
        params.put("Password", password);
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api/Account/Login"), params, "application/json", calls,
                LoginEntity.class);
        waitFor(calls::done);
        return calls;
    }

    @Test
    public void getAndJsonPostAreParsedIntoBeans() throws Exception {
        final Calls get = new Calls();
        HttpClientAsync.getInstance().get(HttpUrl.getUrl("api/Order/GetExpressDelivery"), get, ExpressEntity.class);
        waitFor(get::done);
        assertEquals("[started, success]", get.seen.toString());
        // The GET answer must parse into a non-empty express list.
        assertFalse(((ExpressEntity) get.result).getData().isEmpty());

        Calls post = login("123456");
        assertEquals("[started, success]", post.seen.toString());
        // A good password yields a parsed bean carrying a non-empty access token.
        assertFalse(((LoginEntity) post.result).getData().getAccessToken().isEmpty());
    }

    @Test
    public void aRefusedRequestFailsWithTheServersMessage() throws Exception {
        Calls calls = login("wrong-password");
        // A refused login gives started then failure, a non-empty server message, and no result.
        assertEquals("[started, failure]", calls.seen.toString());
        assertTrue(calls.message, calls.message != null && !calls.message.isEmpty());
        assertNull(calls.result);
    }

    @Test
    public void loginHoldsOnlyWhileTheTokenLives() {
        BaseToken token = new BaseToken();
        token.setAccessToken("t");
        token.setIssued(System.currentTimeMillis());
        // The lifetime is 3600. Moving the issue time back 2 * 3600 * 1000 ms, two hours, makes
        // the token count as expired, so it is checked as seconds against millisecond issue times.
        token.setExpiresIn(3600);
        ShareCookie.saveTokenInfo(token);
        ShareCookie.setLoginAuth(true);
        assertTrue(ShareCookie.isLoginAuth());

        token.setIssued(System.currentTimeMillis() - 2 * 3600 * 1000L);
        ShareCookie.saveTokenInfo(token);
        HttpClientAsync.setmToken("t");
        // Finding the token expired both reports logged out and clears the client's token.
        assertFalse(ShareCookie.isLoginAuth());
        assertNull(HttpClientAsync.getmToken());
        token.setIssued(System.currentTimeMillis());
        ShareCookie.saveTokenInfo(token);
        // Saving a fresh token afterwards doesn't bring the login back, because the expiry check
        // already reset the login flag.
        assertFalse("the expired login was cleared", ShareCookie.isLoginAuth());
    }

    @Test
    public void regionNamesComeFromTheAssetDatabase() throws Exception {
        // The manager must be set up and the asset database opened through it before DbHelper
        // reads its tables.
        AssetsDatabaseManager.initManager(RuntimeEnvironment.getApplication());
        AssetsDatabaseManager.getManager().getDatabase("ormlite.db");
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        // Walks area to city to province by the ids stored on the area row.
        Area area = helper.getAreaDao().queryForEq("areaId", 440305).get(0);
        assertEquals("南山区", area.getAreaName());
        assertEquals("深圳市", helper.getCityDao().queryForEq("cityId", area.getCityId()).get(0).getCityName());
        assertEquals("广东省",
                helper.getProvinceDao().queryForEq("provinceId", area.getProvinceId()).get(0).getProvinceName());
        helper.close();
    }
}
