package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class CategoryEntity extends BaseEntity
{
	/**
	 * @return the data
	 */
	public ArrayList<CategoryBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<CategoryBean> data)
	{
		Data = data;
	}

	/**
	 * Declared after its accessors, and stays null until setData is called.
	 */
	private ArrayList<CategoryBean> Data;
}
