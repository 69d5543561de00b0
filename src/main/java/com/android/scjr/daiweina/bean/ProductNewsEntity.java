/*
 * Response listing a product's questions; each one is a ProductNewsBean with its reply.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ProductNewsEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private ArrayList<ProductNewsBean> Data;

	public ArrayList<ProductNewsBean> getData() {
		return Data;
	}

	public void setData(ArrayList<ProductNewsBean> data) {
		Data = data;
	}

}
