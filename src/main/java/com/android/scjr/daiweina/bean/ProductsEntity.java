/*
 * Response carrying a list of product summaries as ProductBean.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ProductsEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private ArrayList<ProductBean> Data;

	public ArrayList<ProductBean> getData() {
		return Data;
	}

	public void setData(ArrayList<ProductBean> data) {
		Data = data;
	}

}
