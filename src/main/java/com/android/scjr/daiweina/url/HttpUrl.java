package com.android.scjr.daiweina.url;

/**
 * 服务器地址。The shop server's base address is the setting "shop.server" (a system property), by default the
 * shop server stand-in on this machine (see the README).
 */
public class HttpUrl {
    public static final String SERVER = "shop.server";
    private static final String DEFAULT_SERVER = "http://localhost:8090/";

    public static String getUrl(String path) {
        // path is appended as is. A base set through the property should end with "/" like the
        // default, and path should not start with one.
        return System.getProperty(SERVER, DEFAULT_SERVER) + path;
    }
}
