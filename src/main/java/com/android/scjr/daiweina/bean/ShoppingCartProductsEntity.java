/*
 * Wraps a list of shopping cart lines under the Data property. Each line is an inner
 * ShoppingCartProductBean that carries product, SKU, price and quantity values plus a Selected
 * flag, all reached through plain getters and setters.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ShoppingCartProductsEntity {

	/**
	 * Stays null until setData is called, so callers must check it before iterating.
	 */
	private ArrayList<ShoppingCartProductBean> Data;

	public ArrayList<ShoppingCartProductBean> getData() {
		return Data;
	}

	public void setData(ArrayList<ShoppingCartProductBean> data) {
		Data = data;
	}

	/**
	 * Because this is a non-static inner class, each instance holds a reference to an enclosing
	 * ShoppingCartProductsEntity, so creating one in code needs an outer instance.
	 */
	public class ShoppingCartProductBean {
		private int ShoppintCartProductId;
		private int ProductId;
		private String ProductName;
		private String ProductDescription;
		private String ImageUrl;
		private String SkuId;
		private String SkuValue;
		/**
		 * Price and SalePrice are separate floats, and neither setter derives one from the other.
		 */
		private float Price;
		/**
		 * Number is not checked, so zero or negative quantities are kept as given.
		 */
		private int Number;
		private String ProductImage;
		private float SalePrice;
		
		/**
		 * Defaults to false until setSelected is called, so a newly built line counts as
		 * unselected.
		 */
		private boolean Selected;
		
		
		public boolean isSelected() {
			return Selected;
		}

		public void setSelected(boolean selected) {
			Selected = selected;
		}

		public float getSalePrice() {
			return SalePrice;
		}

		public void setSalePrice(float salePrice) {
			SalePrice = salePrice;
		}

		public String getProductImage() {
			return ProductImage;
		}

		public void setProductImage(String productImage) {
			ProductImage = productImage;
		}

		public int getShoppintCartProductId() {
			return ShoppintCartProductId;
		}

		public void setShoppintCartProductId(int shoppintCartProductId) {
			ShoppintCartProductId = shoppintCartProductId;
		}

		public int getProductId() {
			return ProductId;
		}

		public void setProductId(int productId) {
			ProductId = productId;
		}

		public String getProductName() {
			return ProductName;
		}

		public void setProductName(String productName) {
			ProductName = productName;
		}

		public String getProductDescription() {
			return ProductDescription;
		}

		public void setProductDescription(String productDescription) {
			ProductDescription = productDescription;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			ImageUrl = imageUrl;
		}

		public String getSkuId() {
			return SkuId;
		}

		public void setSkuId(String skuId) {
			SkuId = skuId;
		}

		public String getSkuValue() {
			return SkuValue;
		}

		public void setSkuValue(String skuValue) {
			SkuValue = skuValue;
		}

		public float getPrice() {
			return Price;
		}

		public void setPrice(float price) {
			Price = price;
		}

		public int getNumber() {
			return Number;
		}

		public void setNumber(int number) {
			Number = number;
		}

	}

}
