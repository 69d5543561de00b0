/*
 * Collects shared string keys for preferences, intent extras and actions. ShareCookie uses
 * COOKIE_FILE as its preferences file name and reads and writes the login, first-enter and version
 * keys in it.
 */
package com.android.scjr.daiweina.cookie;

public class Constant {

	/**
	 * Name of the SharedPreferences file that every preference method in ShareCookie opens.
	 */
	public static final String COOKIE_FILE = "cookie_file";// cookie存储文件
	public static final String LAST_VERSION = "last_version";// 记录版本更新
	public static final String IS_LOGIN_AUTH = "is_login";// 是否已经登录
	public static final String IS_FIRST_ENTER = "is_first_enter";// 是否第一次进入应用
	public static final String ACTION_EXIT_SYSTEM = "_exit_app";// 退出程序的ACTION
	/**
	 * TAG, OBJECT and LOGID are not final, so any code can reassign them at runtime.
	 */
	public static String TAG = "DDA";
	public static String OBJECT = "object";
	public static String LOGID = "logId";
	public static final String APP_TOKEN = "app_token";
	public static final String TITLE = "_title";
	public static final String PRODUCT_ID = "_Id";
	public static final String PANICBUYING = "panicbuying";
	public static final String GROUPBUYING = "groupbuying";
	public static final String IMAGE_URL  = "image_url";
	public static final String INTEGRAL="Integral";
	public static final String MORDERID="mOrderId";
	public static final String SHARE_SDK_KEY = "YOUR_SHARE_SDK_KEY";
	public static final String ADDRESS_TYPE = "ADDRESS_TYPE";
	public static final String ADDRESSLIST_FROM_ORDER = "ADDRESSLIST_FROM_ORDER";
}
