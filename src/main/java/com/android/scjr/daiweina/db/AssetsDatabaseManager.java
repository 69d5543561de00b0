/*
 * Singleton that opens SQLite files shipped in the app's assets. It must be set up with
 * initManager before getManager, which otherwise returns null. getDatabase copies the asset into
 * the databases directory on first use, opens it read-write, and keeps one handle per name. It
 * returns null when the copy fails.
 */
package com.android.scjr.daiweina.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** 把 assets 中的数据库拷贝到应用的 databases 目录并打开 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager mInstance = null;

    private final Context context;
    /**
     * Open handles keyed by database name; only getDatabase touches the map, and that method is
     * synchronized.
     */
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void initManager(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made only when there is none or the application context differs;
        // handles cached in the old instance are left with it.
        if (mInstance == null || mInstance.context != app) {
            mInstance = new AssetsDatabaseManager(app);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /** 取数据库：第一次使用时从 assets 拷贝，失败返回 null */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        // A closed handle is not returned; the database is opened again below.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        // The asset is copied only when the file is missing, so an existing copy is never replaced
        // from assets.
        if (!file.exists() && !copyAsset(name, file)) {
            return null;
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }

    private boolean copyAsset(String name, File file) {
        // Creates the databases directory, which may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial copy so the next call copies again instead of opening a broken
            // file.
            file.delete();
            return false;
        }
    }
}
