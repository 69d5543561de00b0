package com.android.scjr.daiweina.bean;

/**
 * A single help entry, used both inside HelpCenterBean lists and alone in HelpCenterValueEntity.
 * HelpContent is stored as given, without processing.
 */
public class HelpCenterValue
{
	private int HelpId;
	private String HelpName;
	private String HelpContent;

	/**
	 * @return the helpId
	 */
	public int getHelpId()
	{
		return HelpId;
	}

	/**
	 * @param helpId
	 *            the helpId to set
	 */
	public void setHelpId(int helpId)
	{
		HelpId = helpId;
	}

	/**
	 * @return the helpName
	 */
	public String getHelpName()
	{
		return HelpName;
	}

	/**
	 * @param helpName
	 *            the helpName to set
	 */
	public void setHelpName(String helpName)
	{
		HelpName = helpName;
	}

	/**
	 * @return the helpContent
	 */
	public String getHelpContent()
	{
		return HelpContent;
	}

	/**
	 * @param helpContent
	 *            the helpContent to set
	 */
	public void setHelpContent(String helpContent)
	{
		HelpContent = helpContent;
	}

}
