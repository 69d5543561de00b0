package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

/**
 * A help catalog with its entries. The entry list field is the lowercase help, unlike the
 * capitalised fields beside it.
 */
public class HelpCenterBean
{
	private int HelpCatalogId;
	private String HelpCatalogName;
	/**
	 * The sequence is stored only; neither catalogs nor help entries are ordered by it here.
	 */
	private int HelpCatalogSequence;
	private ArrayList<HelpCenterValue> help;

	/**
	 * @return the helpCatalogId
	 */
	public int getHelpCatalogId()
	{
		return HelpCatalogId;
	}

	/**
	 * @param helpCatalogId
	 *            the helpCatalogId to set
	 */
	public void setHelpCatalogId(int helpCatalogId)
	{
		HelpCatalogId = helpCatalogId;
	}

	/**
	 * @return the helpCatalogName
	 */
	public String getHelpCatalogName()
	{
		return HelpCatalogName;
	}

	/**
	 * @param helpCatalogName
	 *            the helpCatalogName to set
	 */
	public void setHelpCatalogName(String helpCatalogName)
	{
		HelpCatalogName = helpCatalogName;
	}

	/**
	 * @return the helpCatalogSequence
	 */
	public int getHelpCatalogSequence()
	{
		return HelpCatalogSequence;
	}

	/**
	 * @param helpCatalogSequence
	 *            the helpCatalogSequence to set
	 */
	public void setHelpCatalogSequence(int helpCatalogSequence)
	{
		HelpCatalogSequence = helpCatalogSequence;
	}

	/**
	 * @return the help
	 */
	public ArrayList<HelpCenterValue> getHelp()
	{
		return help;
	}

	/**
	 * @param help
	 *            the help to set
	 */
	public void setHelp(ArrayList<HelpCenterValue> help)
	{
		this.help = help;
	}
}
