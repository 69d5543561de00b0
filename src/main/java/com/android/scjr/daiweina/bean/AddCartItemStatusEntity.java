package com.android.scjr.daiweina.bean;

public class AddCartItemStatusEntity extends BaseEntity
{
	private String msg;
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
	/**
	 * @return the msg
	 */
	public String getMsg()
	{
		// Only codes 0, 1, 2, 8 and 9 set a message; any other code returns msg as last set or
		// computed, which is null initially.
		switch (Data) {
		case 0:
			msg = "停止销售";
			break;
		case 1:
			msg = "商品库存不足";
			break;
		case 2:
			msg = "无效用户";
			break;
		case 8:
			msg = "添加成功";
			break;
		case 9:
			msg = "商品无库存";
			break ;
			
		default:
			break;
		}
		return msg;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
}
