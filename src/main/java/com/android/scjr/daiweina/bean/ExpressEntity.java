package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ExpressEntity extends BaseEntity
{

	/**
	 * Null until setData; getData returns this same list, not a copy.
	 */
	private ArrayList<ExpressBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<ExpressBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<ExpressBean> data)
	{
		Data = data;
	}

	/**
	 * Non-static inner class; an instance can only be created through an enclosing ExpressEntity.
	 */
	public class ExpressBean
	{
		private int ExpressId;
		/**
		 * ExpressCompany and ExpressCompanyName are separate strings, and neither is derived from
		 * the other.
		 */
		private String ExpressCompany;
		/**
		 * Price is held as a float, so amounts are approximate rather than exact decimals.
		 */
		private float ExpressPrice;
		private String ExpressCompanyName; // 公司名称
		private String ExpressDescription;

		/**
		 * @return the expressId
		 */
		public int getExpressId()
		{
			return ExpressId;
		}

		/**
		 * @param expressId the expressId to set
		 */
		public void setExpressId(int expressId)
		{
			ExpressId = expressId;
		}

		/**
		 * @return the expressCompany
		 */
		public String getExpressCompany()
		{
			return ExpressCompany;
		}

		/**
		 * @param expressCompany the expressCompany to set
		 */
		public void setExpressCompany(String expressCompany)
		{
			ExpressCompany = expressCompany;
		}

		/**
		 * @return the expressPrice
		 */
		public float getExpressPrice()
		{
			return ExpressPrice;
		}

		/**
		 * @param expressPrice the expressPrice to set
		 */
		public void setExpressPrice(float expressPrice)
		{
			ExpressPrice = expressPrice;
		}

		/**
		 * @return the expressCompanyName
		 */
		public String getExpressCompanyName()
		{
			return ExpressCompanyName;
		}

		/**
		 * @param expressCompanyName the expressCompanyName to set
		 */
		public void setExpressCompanyName(String expressCompanyName)
		{
			ExpressCompanyName = expressCompanyName;
		}

		/**
		 * @return the expressDescription
		 */
		public String getExpressDescription()
		{
			return ExpressDescription;
		}

		/**
		 * @param expressDescription the expressDescription to set
		 */
		public void setExpressDescription(String expressDescription)
		{
			ExpressDescription = expressDescription;
		}
		
		
	}
}
