/*
 * Wraps one product image address, held in BigUrl.
 */
package com.android.scjr.daiweina.bean;

public class ProductImagesBean {
	private String BigUrl;

	public String getBigUrl() {
		return BigUrl;
	}

	public void setBigUrl(String bigUrl) {
		BigUrl = bigUrl;
	}

}
