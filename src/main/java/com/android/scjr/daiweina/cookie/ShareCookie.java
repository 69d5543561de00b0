/*
 * Persists app-wide user state. Small flags and strings go into the SharedPreferences file named
 * by Constant.COOKIE_FILE, and the login bean, token and per-user address are stored as
 * Java-serialized objects in private files. Every method gets its context from
 * SCJRBaseApplication.getAppContext, so the application must be set up before any call. The login
 * flag is tied to the stored objects: isLoginAuth checks token usability first, and getUserInfo
 * and getTokenInfo clear the flag whenever nothing can be read. Preference writes use commit, so
 * they finish synchronously before returning.
 */
package com.android.scjr.daiweina.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.scjr.daiweina.bean.AddressEntity.AddressBean;
import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.bean.LoginEntity;
import com.android.scjr.daiweina.util.ApplicationUtil;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.zsgz.SCJRBaseApplication;
import com.android.support.httpclient.HttpClientAsync;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ShareCookie {

	/**
	 * Evaluated once when the class is first loaded, so ApplicationUtil's context must already
	 * exist at that moment; the field is not final and can be reassigned.
	 */
	public static String SHARE_STORAGE_PHOTO_PATH = ApplicationUtil
			.getExternalCacheDir(ApplicationUtil.getApplicationContext())
			+ "/TianGouGame";// 分享的目录
	private final static String USER_INFO = "user_infos"; // 用户对象存储文件名
	private final static String TOKEN_INFO = "token_infos"; // token对象存储文件名
	private final static String USER_ADDRESS = "user_address"; // 地址对象存储文件名
	private final static String SATEL_LITE_MENU_IS_OPEN = "SATEL_LITE_MENU_IS_OPEN";// SatelliteMenu
																					// 是否打开
	private final static String BACKGROUND_COLOR = "back_color";

	/**
	 * 保存菜单是否打开
	 * 
	 * @param name
	 */
	public static void saveSatellitemenu(boolean name) {
		SharedPreferences prefs = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		Editor meditor = prefs.edit();
		meditor.putBoolean(SATEL_LITE_MENU_IS_OPEN, name);
		meditor.commit();
	}

	/**
	 * 获取菜单是否打开（true：打开，false：关闭）
	 */
	public static boolean getSatellitemenu() {
		SharedPreferences mSettings = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		// Defaults to true, so the menu counts as open until saveSatellitemenu(false) has been
		// stored.
		return mSettings.getBoolean(SATEL_LITE_MENU_IS_OPEN, true);
	}

	/**
	 * 从缓存中获取昵称
	 */
	public static String getNickName(String account) {
		SharedPreferences mSettings = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		// The account string itself is the preference key, so it shares one key space with the
		// other entries in COOKIE_FILE; an unknown account yields "".
		return mSettings.getString(account, "");
	}

	/**
	 * 保存昵称
	 * 
	 * @param account
	 * @param name
	 */
	public static void saveNickName(String account, String name) {
		SharedPreferences prefs = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		Editor meditor = prefs.edit();
		meditor.putString(account, name);
		meditor.commit();
	}

	/**
	 * 是否已经登录
	 */
	public static boolean isLoginAuth() {
		// 登陆 Token是否有效
		boolean isLoginAuth = false;
		// The stored login flag is consulted only when CommUtil reports the token as usable;
		// otherwise the result stays false.
		if (CommUtil.isTokenUse()) {
			SharedPreferences mSettings = SCJRBaseApplication.getAppContext()
					.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
			isLoginAuth = mSettings.getBoolean(Constant.IS_LOGIN_AUTH, false);
		} else {
			// Overwrites the token file with an empty BaseToken rather than deleting it, so a
			// later getTokenInfo returns that empty object instead of null.
			ShareCookie.saveTokenInfo(new BaseToken());
			HttpClientAsync.setmToken(null);
			setLoginAuth(false);
		}
		return isLoginAuth;
	}

	/**
	 * 设置登录认证
	 */
	public static void setLoginAuth(boolean login) {
		SharedPreferences prefs = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		Editor meditor = prefs.edit();
		meditor.putBoolean(Constant.IS_LOGIN_AUTH, login);
		meditor.commit();
	}

	/**
	 * 是否是第一次进入应用
	 * 
	 * @return true为第一次进入，false为不是第一次进入
	 */
	public static boolean isFirstEnter() {
		SharedPreferences mSettings = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		return mSettings.getBoolean(Constant.IS_FIRST_ENTER, true);
	}

	/**
	 * 记录已经不是第一次启动APP
	 */
	public static void setFirstEnter() {
		SharedPreferences prefs = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		Editor meditor = prefs.edit();
		meditor.putBoolean(Constant.IS_FIRST_ENTER, false);
		meditor.commit();
	}

	/**
	 * 保存用户信息
	 * 
	 * @param entity
	 */
	public static boolean saveUserInfo(LoginEntity.LoginBean entity) {
		boolean result = false;
		// A null entity returns false without touching the existing file.
		if (entity != null) {
			FileOutputStream outStream = null;
			try {
				// MODE_PRIVATE replaces any previous file contents; if opening or writing throws,
				// the exception is swallowed and result stays false.
				outStream = SCJRBaseApplication.getAppContext()
						.openFileOutput(USER_INFO, Context.MODE_PRIVATE);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						outStream);
				objectOutputStream.writeObject(entity);
				result = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			// The file stream is closed whether or not the write succeeded.
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * 获取用户信息
	 */
	public static LoginEntity.LoginBean getUserInfo() {
		LoginEntity.LoginBean entity = null;
		FileInputStream fin = null;
		try {
			fin = SCJRBaseApplication.getAppContext().openFileInput(USER_INFO);
			ObjectInputStream objectInputStream = new ObjectInputStream(fin);
			// Any failure, such as a missing file or a class that no longer matches the stored
			// bytes, is caught and leaves entity null.
			entity = (LoginEntity.LoginBean) objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fin != null)
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		// A failed read also clears the login flag, so merely calling getUserInfo can make
		// isLoginAuth return false afterwards.
		if (entity == null) {
			System.out.println("NNULL");
			setLoginAuth(false);
		}

		return entity;
	}

	/**
	 * 获取用户UserId
	 */
	public static String getUserId() {
		LoginEntity.LoginBean user = getUserInfo();
		// Returns null when no user could be read, otherwise the numeric id converted with
		// String.valueOf.
		return user != null ? String.valueOf(user.getUserId())
				: null;
	}

	public static String getPersonBackgroundColor() {
		SharedPreferences mSettings = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		// Returns "#F66072" until setPersonBackgroundColor stores another value.
		return mSettings.getString(BACKGROUND_COLOR, "#F66072");
	}

	public static void setPersonBackgroundColor(String color) {
		SharedPreferences prefs = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		Editor meditor = prefs.edit();
		meditor.putString(BACKGROUND_COLOR, color);
		meditor.commit();
	}

	/**
	 * 保存token信息
	 * 
	 * @param entity
	 */
	public static boolean saveTokenInfo(BaseToken entity) {
		boolean result = false;
		// Same write pattern as saveUserInfo: null is rejected with false and I/O failures are
		// swallowed.
		if (entity != null) {
			FileOutputStream outStream = null;
			try {
				outStream = SCJRBaseApplication.getAppContext()
						.openFileOutput(TOKEN_INFO, Context.MODE_PRIVATE);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						outStream);
				objectOutputStream.writeObject(entity);
				result = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * 获取token信息
	 */
	public static BaseToken getTokenInfo() {
		BaseToken entity = null;
		FileInputStream fin = null;
		try {
			fin = SCJRBaseApplication.getAppContext().openFileInput(TOKEN_INFO);
			ObjectInputStream objectInputStream = new ObjectInputStream(fin);
			entity = (BaseToken) objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fin != null)
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		// As in getUserInfo, an unreadable or missing token file also resets the login flag to
		// false.
		if (entity == null) {
			System.out.println("NNULL");
			setLoginAuth(false);
		}

		return entity;
	}

	/**
	 * 保存用户地址信息
	 * 
	 * @param entity
	 * @param userId
	 */
	public static boolean saveAddressInfo(AddressBean entity, String userId) {
		boolean result = false;
		if (entity != null) {
			FileOutputStream outStream = null;
			try {
				// The file name is userId followed by USER_ADDRESS, so each user gets their own
				// file: userId "42" gives "42user_address", and a null userId gives
				// "nulluser_address".
				outStream = SCJRBaseApplication.getAppContext()
						.openFileOutput(userId + USER_ADDRESS, Context.MODE_PRIVATE);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						outStream);
				objectOutputStream.writeObject(entity);
				result = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * 获取用户地址
	 */
	public static AddressBean getAddressInfo(String userId) {
		// Unlike getUserInfo and getTokenInfo, a failed read here returns null without changing
		// the login flag.
		AddressBean entity = null;
		FileInputStream fin = null;
		try {
			fin = SCJRBaseApplication.getAppContext()
					.openFileInput(userId + USER_ADDRESS);
			ObjectInputStream objectInputStream = new ObjectInputStream(fin);
			entity = (AddressBean) objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fin != null)
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return entity;
	}

	public static void delAddress(String userId) {
		// Deletes the same userId + USER_ADDRESS file that saveAddressInfo writes.
		SCJRBaseApplication.getAppContext().deleteFile(userId + USER_ADDRESS);
	}

	/**
	 * 获取上一个版本号
	 */
	public static int getLastVersion() {
		SharedPreferences mSettings = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		// Returns 0 when setLastVersion has never run.
		return mSettings.getInt(Constant.LAST_VERSION, 0);
	}

	/**
	 * 记录当前版本号
	 */
	public static void setLastVersion() {
		SharedPreferences prefs = SCJRBaseApplication.getAppContext()
				.getSharedPreferences(Constant.COOKIE_FILE, Context.MODE_PRIVATE);
		Editor meditor = prefs.edit();
		// Stores the version reported by StringUtil.getLoaclVersion, and getLastVersion returns
		// this value until the next call.
		meditor.putInt(Constant.LAST_VERSION,
				StringUtil.getLoaclVersion(SCJRBaseApplication.getAppContext()));
		meditor.commit();
	}
}
