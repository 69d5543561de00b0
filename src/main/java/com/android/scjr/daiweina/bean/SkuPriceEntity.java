/*
 * Carries one SkuPriceModel under the Data property on top of whatever BaseEntity supplies. The
 * model pairs a SKU's identifiers with its sale price, stock and weight.
 */
package com.android.scjr.daiweina.bean;

public class SkuPriceEntity extends BaseEntity {

	private SkuPriceModel Data;

	public SkuPriceModel getData() {
		return Data;
	}

	public void setData(SkuPriceModel data) {
		Data = data;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing SkuPriceEntity.
	 */
	public class SkuPriceModel {
		private String SkuId;
		private String SKU;
		private float SalePrice;
		/**
		 * Stock is stored as given, with no check for zero or negative values.
		 */
		private int Stock;
		private int Weight;

		public String getSkuId() {
			return SkuId;
		}

		public void setSkuId(String skuId) {
			SkuId = skuId;
		}

		public String getSKU() {
			return SKU;
		}

		public void setSKU(String sKU) {
			SKU = sKU;
		}

		public float getSalePrice() {
			return SalePrice;
		}

		public void setSalePrice(float salePrice) {
			SalePrice = salePrice;
		}

		public int getStock() {
			return Stock;
		}

		public void setStock(int stock) {
			Stock = stock;
		}

		public int getWeight() {
			return Weight;
		}

		public void setWeight(int weight) {
			Weight = weight;
		}

	}

}
