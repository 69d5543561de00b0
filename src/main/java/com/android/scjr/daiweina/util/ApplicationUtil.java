/*
 * Static helpers around the application context: a cache directory path that falls back to
 * internal storage, and the app's versionCode.
 */
package com.android.scjr.daiweina.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.scjr.zsgz.SCJRBaseApplication;

import java.io.File;

public final class ApplicationUtil {

    private ApplicationUtil() {
    }

    public static Context getApplicationContext() {
        return SCJRBaseApplication.getAppContext();
    }

    /** 外部缓存目录，没有外部存储时用内部缓存目录 */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            // getExternalCacheDir gives null when external storage is unavailable, so the internal
            // cache directory is used instead.
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the package info could not be read.
            return 0;
        }
    }
}
