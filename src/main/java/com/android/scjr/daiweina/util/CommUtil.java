/*
 * Input checks for phone numbers, e-mail, postcodes and passwords, plus an expiry check of the
 * stored token and a direct phone call.
 */
package com.android.scjr.daiweina.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.cookie.ShareCookie;

public final class CommUtil {

    private CommUtil() {
    }

    /** 手机号：1[3-9] 开头的 11 位数字 */
    public static boolean isMobileNO(String str) {
        // matches needs the whole string to fit: "13000000000" passes, while "12000000000" and
        // numbers with spaces fail.
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    public static boolean checkEmail(String str) {
        return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 6 位邮编 */
    public static boolean checkPost(String str) {
        return str != null && str.matches("\\d{6}");
    }

    /** 手机号或邮箱 */
    public static boolean checkAccount(String str) {
        return isMobileNO(str) || checkEmail(str);
    }

    /** 6-16 位密码 */
    public static boolean checkPwd(String str) {
        return str != null && str.length() >= 6 && str.length() <= 16;
    }

    /** 保存的 token 是否仍有效（ExpiresIn 单位为秒） */
    public static boolean isTokenUse() {
        BaseToken token = ShareCookie.getTokenInfo();
        return token != null && !TextUtils.isEmpty(token.getAccessToken())
                && token.getIssued() + token.getExpiresIn() * 1000L > System.currentTimeMillis();
    }

    public static void callPhone(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
