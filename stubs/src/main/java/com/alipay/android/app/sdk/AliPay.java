// Stand-in for the AliPay SDK, which is not available here: nothing is paid, pay() answers "cancelled by the user".
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
    private static volatile String sAnswer;
    private static volatile String sLastOrderInfo;

    public AliPay(Activity activity, Handler handler) {
    }

    /** Sets the answer every later pay() returns; null restores the default (cancelled). */
    public static void setAnswer(String result) {
        sAnswer = result;
    }

    /** The signed order info the last pay() was given. */
    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }

    /**
     * No payment screen is shown here, unlike the real SDK.
     */
    public String pay(String orderInfo) {
        sLastOrderInfo = orderInfo;
        String answer = sAnswer;
        return answer != null ? answer : CANCELLED;
    }
}
