package com.android.scjr.daiweina.bean;

/**
 * One category record. Nothing here ties ParentId to an existing CategoryId, or HasChildren to
 * whether any record names this one as parent.
 */
public class CategoryBean
{

	private int ParentId;
	private int CategoryId;
	private String CategoryName;
	/**
	 * SortId is stored only; no ordering is applied in this class.
	 */
	private int SortId;
	private String CategoryDescription;
	/**
	 * Image is a plain string; no format or location is checked.
	 */
	private String Image;
	private boolean HasChildren;

	/**
	 * @return the parentId
	 */
	public int getParentId()
	{
		return ParentId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(int parentId)
	{
		ParentId = parentId;
	}

	/**
	 * @return the categoryId
	 */
	public int getCategoryId()
	{
		return CategoryId;
	}

	/**
	 * @param categoryId
	 *            the categoryId to set
	 */
	public void setCategoryId(int categoryId)
	{
		CategoryId = categoryId;
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName()
	{
		return CategoryName;
	}

	/**
	 * @param categoryName
	 *            the categoryName to set
	 */
	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	/**
	 * @return the sortId
	 */
	public int getSortId()
	{
		return SortId;
	}

	/**
	 * @param sortId
	 *            the sortId to set
	 */
	public void setSortId(int sortId)
	{
		SortId = sortId;
	}

	/**
	 * @return the categoryDescription
	 */
	public String getCategoryDescription()
	{
		return CategoryDescription;
	}

	/**
	 * @param categoryDescription
	 *            the categoryDescription to set
	 */
	public void setCategoryDescription(String categoryDescription)
	{
		CategoryDescription = categoryDescription;
	}

	/**
	 * @return the image
	 */
	public String getImage()
	{
		return Image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image)
	{
		Image = image;
	}

	/**
	 * @return the hasChildren
	 */
	public boolean isHasChildren()
	{
		return HasChildren;
	}

	/**
	 * @param hasChildren
	 *            the hasChildren to set
	 */
	public void setHasChildren(boolean hasChildren)
	{
		HasChildren = hasChildren;
	}

}
