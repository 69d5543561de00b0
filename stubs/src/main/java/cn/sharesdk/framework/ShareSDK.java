// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): no QQ/Weibo here; tests give accounts via setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

    public static void initSDK(Context context, String appKey) {
        // nothing to set up without the real SDK
    }

    public static void stopSDK(Context context) {
        // nothing to release without the real SDK
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Test hook: the account authorize() of platform {@code name} answers with; userId null clears it. */
    public static synchronized void setAccount(String name, String userId, String userName, String gender) {
        if (userId == null) {
            accounts.remove(name);
        } else {
            accounts.put(name, new String[]{userId, userName, gender});
        }
    }

    static synchronized String[] getAccount(String name) {
        return accounts.get(name);
    }
}
