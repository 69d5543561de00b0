package com.android.scjr.daiweina.bean;

/**
 * One product line of an order. Fields are declared after the accessors.
 */
public class OrderProductBean
{

	/**
	 * @return the productId
	 */
	public int getProductId()
	{
		return ProductId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(int productId)
	{
		ProductId = productId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName()
	{
		return ProductName;
	}

	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName)
	{
		ProductName = productName;
	}

	/**
	 * @return the productDescription
	 */
	public String getProductDescription()
	{
		return ProductDescription;
	}

	/**
	 * @param productDescription the productDescription to set
	 */
	public void setProductDescription(String productDescription)
	{
		ProductDescription = productDescription;
	}

	/**
	 * @return the productImage
	 */
	public String getProductImage()
	{
		return ProductImage;
	}

	/**
	 * @param productImage the productImage to set
	 */
	public void setProductImage(String productImage)
	{
		ProductImage = productImage;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl()
	{
		return ImageUrl;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl)
	{
		ImageUrl = imageUrl;
	}

	/**
	 * @return the skuId
	 */
	public String getSkuId()
	{
		return SkuId;
	}

	/**
	 * @param skuId the skuId to set
	 */
	public void setSkuId(String skuId)
	{
		SkuId = skuId;
	}

	/**
	 * @return the skuValue
	 */
	public String getSkuValue()
	{
		return SkuValue;
	}

	/**
	 * @param skuValue the skuValue to set
	 */
	public void setSkuValue(String skuValue)
	{
		SkuValue = skuValue;
	}

	/**
	 * @return the price
	 */
	public float getPrice()
	{
		return Price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(float price)
	{
		Price = price;
	}

	/**
	 * @return the salePrice
	 */
	public float getSalePrice()
	{
		return SalePrice;
	}

	/**
	 * @param salePrice the salePrice to set
	 */
	public void setSalePrice(float salePrice)
	{
		SalePrice = salePrice;
	}

	/**
	 * @return the number
	 */
	public int getNumber()
	{
		return Number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(int number)
	{
		Number = number;
	}

	private int ProductId;
	private String ProductName;
	private String ProductDescription;
	private String ProductImage;
	/**
	 * ProductImage and ImageUrl are independent strings; setting one does not fill the other.
	 */
	private String ImageUrl;
	/**
	 * SkuId is a String here, as it is in ChoseProductBean.
	 */
	private String SkuId;
	private String SkuValue;
	/**
	 * Price and SalePrice are separate floats. Neither is derived from the other, and no line
	 * total is computed here.
	 */
	private float Price;
	private float SalePrice;
	/**
	 * Number is stored without a range check, so 0 or negative values pass through.
	 */
	private int Number;

}
