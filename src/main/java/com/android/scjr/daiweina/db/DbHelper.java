/*
 * Opens the "ormlite.db" SQLite database through ORMLite and hands out DAOs for provinces, cities
 * and areas. onCreate creates only those of the three tables that are missing, and it logs a
 * failure instead of rethrowing it. onUpgrade does nothing, so the schema stays at version 1. Each
 * DAO is fetched on its first request and then cached in its field for the life of this helper.
 */
package com.android.scjr.daiweina.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** 省市区数据库，数据来自 assets/ormlite.db */
public class DbHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "ormlite.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<Province, Integer> provinceDao = null;
    private Dao<City, Integer> cityDao = null;
    private Dao<Area, Integer> areaDao = null;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Province.class);
            TableUtils.createTableIfNotExists(connectionSource, City.class);
            TableUtils.createTableIfNotExists(connectionSource, Area.class);
        } catch (SQLException e) {
            Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        // 数据随 assets 发布，不做升级
    }

    /**
     * The first call asks ORMLite for the DAO and later calls return the same object; getCityDao
     * and getAreaDao follow the same pattern.
     */
    public Dao<Province, Integer> getProvinceDao() throws SQLException {
        if (provinceDao == null) {
            provinceDao = getDao(Province.class);
        }
        return provinceDao;
    }

    public Dao<City, Integer> getCityDao() throws SQLException {
        if (cityDao == null) {
            cityDao = getDao(City.class);
        }
        return cityDao;
    }

    public Dao<Area, Integer> getAreaDao() throws SQLException {
        if (areaDao == null) {
            areaDao = getDao(Area.class);
        }
        return areaDao;
    }
}
