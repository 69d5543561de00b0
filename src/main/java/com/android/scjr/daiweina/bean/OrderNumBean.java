package com.android.scjr.daiweina.bean;

/**
 * Holds a single int in Data, which reads 0 until setData is called.
 */
public class OrderNumBean extends BaseEntity
{
	private int Data;

	/**
	 * @return the data
	 */
	public int getData()
	{
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(int data)
	{
		Data = data;
	}

}
