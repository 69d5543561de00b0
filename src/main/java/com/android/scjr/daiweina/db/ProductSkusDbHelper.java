/*
 * Opens the SQLite file productSkus.db through OrmLite and keeps one table mapped from
 * Product1SkusBean. The framework runs onCreate when the file is first made and onUpgrade when the
 * version number rises. Callers reach the table through getProductSkusDao, which builds the DAO on
 * first use and then reuses it.
 */
package com.android.scjr.daiweina.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.scjr.daiweina.bean.Product1SkusBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

//商品的规格
public class ProductSkusDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "productSkus.db";
	/**
	 * Raising this value makes onUpgrade run on existing files, which drops and rebuilds the
	 * table, so stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<Product1SkusBean, Integer> pdDao = null;

	public ProductSkusDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Product1SkusBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The true flag tells TableUtils to ignore errors such as a missing table, so the
			// rebuild in onCreate still runs.
			TableUtils.dropTable(connectionSource, Product1SkusBean.class, true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<Product1SkusBean, Integer> getProductSkusDao()
			throws SQLException {
		// Lazily cached; if getDao throws, the exception goes to the caller and the field stays
		// null so the next call tries again.
		if (pdDao == null) {
			pdDao = getDao(Product1SkusBean.class);
		}
		return pdDao;
	}


}
