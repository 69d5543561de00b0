/*
 * File helpers that pick a cache directory and empty a directory tree.
 */
package android.support.v4.image.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** 外部缓存目录，没有时用内部缓存目录 */
    public static File getExternalCacheDir(Context context) {
        // Null means external storage is unavailable, so the internal cache is used.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** 删除目录下的所有内容（保留目录本身） */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path or a non-directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because delete fails on a non-empty directory.
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
