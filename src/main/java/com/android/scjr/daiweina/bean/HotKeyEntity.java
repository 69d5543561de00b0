package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class HotKeyEntity extends BaseEntity
{

	private ArrayList<HotKeyBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<HotKeyBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<HotKeyBean> data)
	{
		Data = data;
	}

	/**
	 * Non-static inner class; each instance needs an enclosing HotKeyEntity.
	 */
	public class HotKeyBean
	{
		/**
		 * @return the hotKey
		 */
		public String getHotKey()
		{
			return HotKey;
		}

		/**
		 * @param hotKey the hotKey to set
		 */
		public void setHotKey(String hotKey)
		{
			HotKey = hotKey;
		}

		/**
		 * @return the categoryId
		 */
		public int getCategoryId()
		{
			return CategoryId;
		}

		/**
		 * @param categoryId the categoryId to set
		 */
		public void setCategoryId(int categoryId)
		{
			CategoryId = categoryId;
		}

		/**
		 * Fields sit after their accessors. CategoryId is a plain int and reads 0 when not set.
		 */
		private String HotKey;
		private int CategoryId;

	}
}
