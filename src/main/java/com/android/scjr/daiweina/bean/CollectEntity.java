/*
 * Response for the user's collection list. Each CollectBean row ties a collection record to a
 * product, with its name, image and sale price plus a selection flag.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class CollectEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * CollectBean is a non-static inner class, so a new row built by hand needs an enclosing
	 * instance, e.g. entity.new CollectBean().
	 */
	private ArrayList<CollectBean> Data;

	public ArrayList<CollectBean> getData() {
		return Data;
	}

	public void setData(ArrayList<CollectBean> data) {
		Data = data;
	}

	/**
	 * 收藏的商品
	 */
	public class CollectBean {
		/**
		 * Id of the collection record itself, separate from ProductId.
		 */
		private int CollectionId;
		private int ProductId;
		private String ProductName;
		private String ProductImage;
		private float SalePrice;
		/**
		 * Selection flag, e.g. for marking rows in a list; it starts as false.
		 */
		private boolean selected;

		public int getCollectionId() {
			return CollectionId;
		}

		public void setCollectionId(int collectionId) {
			CollectionId = collectionId;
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

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

}
