/*
 * On start the application stores itself in a static field for getAppContext, initialises
 * ShareSDK, records the screen size in pixels, and turns on request logging in the shared
 * HttpClientAsync. It also restores a saved access token so later requests carry it.
 */
package com.android.scjr.zsgz;

import android.app.Application;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.support.httpclient.HttpClientAsync;

public class SCJRBaseApplication extends Application {
    private static SCJRBaseApplication mInstance;
    public static int mWidth = 0;
    public static int mHeight = 0;

    public static SCJRBaseApplication getAppContext() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mHeight = getResources().getDisplayMetrics().heightPixels;
        HttpClientAsync httpClient = HttpClientAsync.getInstance();
        httpClient.setPrintLog(true);
        BaseToken baseToken = ShareCookie.getTokenInfo();
        // With no saved token, or an empty one, no token is set here, so requests go out without
        // an Authorization header.
        if (baseToken != null && !TextUtils.isEmpty(baseToken.getAccessToken())) {
            HttpClientAsync.setmToken(baseToken.getAccessToken());
        }
    }
}
