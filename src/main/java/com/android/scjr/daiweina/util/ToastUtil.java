/*
 * Shows short toasts through the application context, so a caller does not need an Activity.
 */
package com.android.scjr.daiweina.util;

import android.widget.Toast;

import com.android.scjr.zsgz.SCJRBaseApplication;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showMessage(String msg) {
        // A null message is ignored; the resource-id overload has no such check.
        if (msg != null) {
            Toast.makeText(SCJRBaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(int resId) {
        Toast.makeText(SCJRBaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
