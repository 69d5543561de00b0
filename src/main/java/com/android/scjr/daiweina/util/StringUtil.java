/*
 * Small string helpers, plus two wrappers: the versionCode from ApplicationUtil and an exit
 * routine that broadcasts a close action.
 */
package com.android.scjr.daiweina.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.scjr.daiweina.cookie.Constant;

public final class StringUtil {

    private StringUtil() {
    }

    /** null 或只有空白 */
    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty, whitespace-only text such as "  " also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /** null 时返回 "" */
    public static String getDefultString(String str) {
        return str == null ? "" : str;
    }

    /** 本地版本号 versionCode */
    public static int getLoaclVersion(Context context) {
        return ApplicationUtil.getVersionCode(context);
    }

    /** 退出程序：广播通知所有界面关闭 */
    public static void onExit(Activity activity) {
        // The broadcast goes out before finish, so listening screens close along with this one.
        activity.sendBroadcast(new Intent(Constant.ACTION_EXIT_SYSTEM));
        activity.finish();
    }
}
