/*
 * Product summary shared by list and detail data: id, name, description, image and sale price.
 * ProductInfoBean and SimpleProductBean extend it.
 */
package com.android.scjr.daiweina.bean;

public class ProductBean {
	private int ProductId;
	private String ProductName;
	private String ProductDescription;
	private String ProductImage;
	/**
	 * Stored as a float, so a value like 0.1 is not exact; format it before display.
	 */
	private float SalePrice;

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

	public String getProductImage() {
		return ProductImage;
	}

	public void setProductImage(String productImage) {
		ProductImage = productImage;
	}

	public float getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(float salePrice) {
		SalePrice = salePrice;
	}

}
