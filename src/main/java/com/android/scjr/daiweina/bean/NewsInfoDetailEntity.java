package com.android.scjr.daiweina.bean;

/**
 * Does not extend BaseEntity, so only Data belongs to this type.
 */
public class NewsInfoDetailEntity
{
	private NewsInfoBean Data;

	/**
	 * @return the data
	 */
	public NewsInfoBean getData()
	{
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(NewsInfoBean data)
	{
		Data = data;
	}

}
