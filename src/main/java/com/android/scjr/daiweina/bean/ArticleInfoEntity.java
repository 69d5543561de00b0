package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class ArticleInfoEntity extends BaseEntity
{
	/**
	 * Null until setData. getData returns the stored list itself, so changes made through it
	 * affect this entity.
	 */
	private ArrayList<NewsInfoBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<NewsInfoBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<NewsInfoBean> data)
	{
		Data = data;
	}

}
