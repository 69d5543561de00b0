package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class HelpCenterEntity extends  BaseEntity
{
	/**
	 * Null until setData. Each element carries its own list of help entries.
	 */
	private ArrayList<HelpCenterBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<HelpCenterBean> getData()
	{
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(ArrayList<HelpCenterBean> data)
	{
		Data = data;
	}
}
