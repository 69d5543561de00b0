/*
 * One recommended series on the home screen: its id, its type label and the products in it.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

/**
 * 首页推荐的商品系列
 */
public class RecomProBean {
	private int SeriesId;
	private String SeriesType;
	/**
	 * The items are SimpleProductBean, which has the same fields as ProductBean.
	 */
	private ArrayList<SimpleProductBean> Products;

	public int getSeriesId() {
		return SeriesId;
	}

	public void setSeriesId(int seriesId) {
		SeriesId = seriesId;
	}

	public String getSeriesType() {
		return SeriesType;
	}

	public void setSeriesType(String seriesType) {
		SeriesType = seriesType;
	}

	public ArrayList<SimpleProductBean> getProducts() {
		return Products;
	}

	public void setProducts(ArrayList<SimpleProductBean> products) {
		Products = products;
	}

}
