/*
 * Response listing completed sales of a product: the buyer name, quantity, time paid and chosen
 * spec.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ProductDealEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private ArrayList<ProductDealBean> Data;

	public ArrayList<ProductDealBean> getData() {
		return Data;
	}

	public void setData(ArrayList<ProductDealBean> data) {
		Data = data;
	}

	/**
	 * 成交记录, PayDate 为秒
	 */
	public class ProductDealBean {
		private String UserName;
		private int Number;
		/**
		 * new Date(PayDate * 1000) gives the pay time, e.g. 86400 is one day after the epoch.
		 */
		private long PayDate;
		private String Spec;

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public int getNumber() {
			return Number;
		}

		public void setNumber(int number) {
			Number = number;
		}

		public long getPayDate() {
			return PayDate;
		}

		public void setPayDate(long payDate) {
			PayDate = payDate;
		}

		public String getSpec() {
			return Spec;
		}

		public void setSpec(String spec) {
			Spec = spec;
		}

	}

}
