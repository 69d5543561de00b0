/*
 * Response holding a product's reviews; each review has an author, text and creation time.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ProductCommentEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private ArrayList<ProductCommentBean> Data;

	public ArrayList<ProductCommentBean> getData() {
		return Data;
	}

	public void setData(ArrayList<ProductCommentBean> data) {
		Data = data;
	}

	/**
	 * 商品评价, CreatTime 为秒数的字符串
	 */
	public class ProductCommentBean {
		/**
		 * ProductCommentBean is a non-static inner class, so building one by hand needs an
		 * enclosing entity.
		 */
		private String UserName;
		private String Content;
		/**
		 * Parse with Long.parseLong and multiply by 1000 for a Date, e.g. "1000" becomes 1,000,000
		 * ms.
		 */
		private String CreatTime;

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getCreatTime() {
			return CreatTime;
		}

		public void setCreatTime(String creatTime) {
			CreatTime = creatTime;
		}

	}

}
