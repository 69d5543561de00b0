/*
 * ORMLite table row for a browsing-history entry. It keeps a snapshot of the product's id, name,
 * description, image and price, plus the time it was viewed.
 */
package com.android.scjr.daiweina.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 浏览记录, 存在本地 save.db
 */
@DatabaseTable
public class LookThroughBean {
	/**
	 * The key is generated and ProductId has no unique flag, so one product can appear in several
	 * rows.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int ProductId;
	@DatabaseField
	private String ProductName;
	@DatabaseField
	private String ProductDescription;
	@DatabaseField
	private String ProductImage;
	@DatabaseField
	private float SalePrice;
	@DatabaseField
	private long LookDate;

	/**
	 * ORMLite uses this no-argument constructor to build rows when reading.
	 */
	public LookThroughBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public long getLookDate() {
		return LookDate;
	}

	public void setLookDate(long lookDate) {
		LookDate = lookDate;
	}

}
