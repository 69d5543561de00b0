/*
 * A named product parameter with its list of values, each value held in an AttributeValueBean.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

/**
 * 商品参数
 */
public class ProductAttributesBean {
	private String AttributeName;
	/**
	 * AttributeValueBean is a non-static inner class, so creating one by hand needs an enclosing
	 * ProductAttributesBean.
	 */
	private ArrayList<AttributeValueBean> AttributeValue;

	public String getAttributeName() {
		return AttributeName;
	}

	public void setAttributeName(String attributeName) {
		AttributeName = attributeName;
	}

	public ArrayList<AttributeValueBean> getAttributeValue() {
		return AttributeValue;
	}

	public void setAttributeValue(ArrayList<AttributeValueBean> attributeValue) {
		AttributeValue = attributeValue;
	}

	public class AttributeValueBean {
		private String ValueName;

		public String getValueName() {
			return ValueName;
		}

		public void setValueName(String valueName) {
			ValueName = valueName;
		}

	}

}
