/*
 * Opens the SQLite file save.db through OrmLite and maps two tables, one from LookThroughBean and
 * one from SearchKeyBean. The framework runs onCreate for a new file and onUpgrade when
 * DATABASE_VERSION rises. The upgrade drops both tables and recreates them, discarding saved rows.
 * Each table is reached through its own getter, which builds the DAO on the first call and returns
 * the same instance afterwards.
 */
package com.android.scjr.daiweina.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.scjr.daiweina.bean.LookThroughBean;
import com.android.scjr.daiweina.bean.SearchKeyBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SaveDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "save.db";
    /**
     * Raising this runs onUpgrade on existing files, which empties both tables.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<LookThroughBean, Integer> lookDao = null;
    private Dao<SearchKeyBean, Integer> searchDao = null;

    public SaveDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase,
                         ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LookThroughBean.class);
            // If the first createTable throws, this second table is not created, and the error is
            // only logged, not rethrown.
            TableUtils.createTable(connectionSource, SearchKeyBean.class);

        } catch (SQLException e) {
            Log.e(SaveDbHelper.class.getName(), "Unable to create datbases", e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase,
                          ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // The true flag makes each drop ignore errors such as a missing table, so both drops
            // and the rebuild can still run.
            TableUtils.dropTable(connectionSource, LookThroughBean.class, true);
            TableUtils.dropTable(connectionSource, SearchKeyBean.class, true);
            onCreate(sqliteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(SaveDbHelper.class.getName(), "Unable to upgrade database from version " + oldVer + " to new "
                    + newVer, e);
        }
    }

    /**
     * Each getter caches its DAO; a SQLException from getDao reaches the caller and leaves the
     * field null, so a later call tries again.
     */
    public Dao<LookThroughBean, Integer> getLookthroughDao() throws SQLException {
        if (lookDao == null) {
            lookDao = getDao(LookThroughBean.class);
        }
        return lookDao;
    }

    public Dao<SearchKeyBean, Integer> getSearchDao() throws SQLException {
        if (searchDao == null) {
            searchDao = getDao(SearchKeyBean.class);
        }
        return searchDao;
    }

}
