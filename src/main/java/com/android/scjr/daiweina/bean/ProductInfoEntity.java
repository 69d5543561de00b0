/*
 * Response whose Data is a single ProductInfoBean with the full product detail.
 */
package com.android.scjr.daiweina.bean;

public class ProductInfoEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private ProductInfoBean Data;

	public ProductInfoBean getData() {
		return Data;
	}

	public void setData(ProductInfoBean data) {
		Data = data;
	}

}
