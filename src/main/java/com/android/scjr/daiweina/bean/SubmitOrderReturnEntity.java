/*
 * Returns the result of submitting an order as a SubmitOrderReturnModel under the Data property,
 * extending BaseEntity. The model holds the order id, the express company and the total price.
 */
package com.android.scjr.daiweina.bean;

import java.io.Serializable;

public class SubmitOrderReturnEntity extends BaseEntity {
	
	private SubmitOrderReturnModel Data;

	public SubmitOrderReturnModel getData() {
		return Data;
	}

	public void setData(SubmitOrderReturnModel data) {
		Data = data;
	}


	/**
	 * Static and Serializable, so it can be created and serialized without an outer
	 * SubmitOrderReturnEntity. It declares no serialVersionUID, so Java serialization derives one
	 * from the class.
	 */
	public static  class SubmitOrderReturnModel implements Serializable{
		private String OrderId;
		private String ExpressCompany;
		private float TotalPrice;

		public String getOrderId() {
			return OrderId;
		}

		public void setOrderId(String orderId) {
			OrderId = orderId;
		}

		public String getExpressCompany() {
			return ExpressCompany;
		}

		public void setExpressCompany(String expressCompany) {
			ExpressCompany = expressCompany;
		}

		public float getTotalPrice() {
			return TotalPrice;
		}

		public void setTotalPrice(float totalPrice) {
			TotalPrice = totalPrice;
		}


	}

}
