/*
 * Formats a millisecond time with a new SimpleDateFormat on each call, in the default time zone
 * and locale.
 */
package com.android.scjr.daiweina.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeToUtil {

    private TimeToUtil() {
    }

    /** 按 pattern 格式化毫秒时间 */
    public static String getSystemTimeSetFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
