/*
 * Full product detail: the ProductBean summary plus market price, stock, sales count, content, a
 * collected flag, and lists of images, attributes and SKU rows.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class ProductInfoBean extends ProductBean {
	private float MarketPrice;
	private int Stock;
	private int SaleNumber;
	private String Content;
	/**
	 * The getter is named isIsCollected because it follows the field name.
	 */
	private boolean IsCollected;
	private ArrayList<ProductImagesBean> ProductImages;
	private ArrayList<ProductAttributesBean> ProductAttributes;
	/**
	 * A flat list of Product1SkusBean rows, one per SKU, spec type and value; grouping them by
	 * SkuTypeId rebuilds each choice.
	 */
	private ArrayList<Product1SkusBean> ProductSkus;

	public float getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		MarketPrice = marketPrice;
	}

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public int getSaleNumber() {
		return SaleNumber;
	}

	public void setSaleNumber(int saleNumber) {
		SaleNumber = saleNumber;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public boolean isIsCollected() {
		return IsCollected;
	}

	public void setIsCollected(boolean isCollected) {
		IsCollected = isCollected;
	}

	public ArrayList<ProductImagesBean> getProductImages() {
		return ProductImages;
	}

	public void setProductImages(ArrayList<ProductImagesBean> productImages) {
		ProductImages = productImages;
	}

	public ArrayList<ProductAttributesBean> getProductAttributes() {
		return ProductAttributes;
	}

	public void setProductAttributes(ArrayList<ProductAttributesBean> productAttributes) {
		ProductAttributes = productAttributes;
	}

	public ArrayList<Product1SkusBean> getProductSkus() {
		return ProductSkus;
	}

	public void setProductSkus(ArrayList<Product1SkusBean> productSkus) {
		ProductSkus = productSkus;
	}

}
