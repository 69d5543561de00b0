/*
 * Parses the raw payment result into resultStatus and memo, and turns the status into a message
 * for a toast.
 */
package com.android.scjr.daiweina.ply;

import android.text.TextUtils;

/**
 * 支付宝返回结果：resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private String resultStatus;
	private String memo;

	public Result(String raw) {
		resultStatus = getValue(raw, "resultStatus");
		memo = getValue(raw, "memo");
	}

	/**
	 * Returns the text between "key={" and the next "};", or up to the last "}" when no "};"
	 * follows. For "resultStatus={9000};memo={}" the status is "9000" and memo is "", and a
	 * missing key also gives "".
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? "" : raw.substring(start, end);
	}

	public String getToastValue() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return TextUtils.isEmpty(memo) ? "支付失败" : memo;
	}

	public boolean success() {
		return "9000".equals(resultStatus);
	}
}
