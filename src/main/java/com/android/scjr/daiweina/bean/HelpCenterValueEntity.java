package com.android.scjr.daiweina.bean;

public class HelpCenterValueEntity extends BaseEntity
{
	/**
	 * Holds one HelpCenterValue, not a list, and is null until setData.
	 */
	private HelpCenterValue Data;

	/**
	 * @return the data
	 */
	public HelpCenterValue getData()
	{
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(HelpCenterValue data)
	{
		Data = data;
	}

}
