/*
 * Holds just a series' list of products, as SimpleProductBean, without RecomProBean's id and type.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class SeriesProductBean {
	private ArrayList<SimpleProductBean> Products;

	public ArrayList<SimpleProductBean> getProducts() {
		return Products;
	}

	public void setProducts(ArrayList<SimpleProductBean> products) {
		Products = products;
	}

}
