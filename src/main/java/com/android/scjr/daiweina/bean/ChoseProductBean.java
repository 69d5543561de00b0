package com.android.scjr.daiweina.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the id is computed from the class shape.
 * Adding or changing fields makes earlier serialized instances unreadable.
 */
public class ChoseProductBean implements Serializable
{
	private String SkuId;
	private int productId;
	private boolean IsShoppingCart;
	private String productName;
	/**
	 * No range is enforced on productNum, so zero or negative counts are stored as given.
	 */
	private int productNum;
	/**
	 * Price is a float, so decimal amounts are approximate: 0.1f is stored as about 0.100000001.
	 */
	private float productPrice;
	private String des;
	/**
	 * Despite their constant-style names, these three are ordinary per-instance fields. They are
	 * null until set and are written out with the bean when serialized.
	 */
	private String DEFAULT_PARTNER;
	private String DEFAULT_SELLER;
	private String PRIVATE;
	/**
	 * @return the dEFAULT_PARTNER
	 */
	public String getDEFAULT_PARTNER()
	{
		return DEFAULT_PARTNER;
	}

	/**
	 * @return the dEFAULT_SELLER
	 */
	public String getDEFAULT_SELLER()
	{
		return DEFAULT_SELLER;
	}

	public String getPRIVATE()
	{
		return PRIVATE;
	}

	/**
	 * @param dEFAULT_PARTNER the dEFAULT_PARTNER to set
	 */
	public void setDEFAULT_PARTNER(String dEFAULT_PARTNER)
	{
		DEFAULT_PARTNER = dEFAULT_PARTNER;
	}

	/**
	 * @param dEFAULT_SELLER the dEFAULT_SELLER to set
	 */
	public void setDEFAULT_SELLER(String dEFAULT_SELLER)
	{
		DEFAULT_SELLER = dEFAULT_SELLER;
	}

	public void setPRIVATE(String pRIVATE)
	{
		PRIVATE = pRIVATE;
	}

	/**
	 * @return the des
	 */
	public String getDes()
	{
		return des;
	}

	/**
	 * @param des
	 *            the des to set
	 */
	public void setDes(String des)
	{
		this.des = des;
	}

	/**
	 * @return the productId
	 */
	public int getProductId()
	{
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	/**
	 * @return the isShoppingCart
	 */
	public boolean isIsShoppingCart()
	{
		return IsShoppingCart;
	}

	/**
	 * @param isShoppingCart
	 *            the isShoppingCart to set
	 */
	public void setIsShoppingCart(boolean isShoppingCart)
	{
		IsShoppingCart = isShoppingCart;
	}

	/**
	 * @return the skuId
	 */
	public String getSkuId()
	{
		return SkuId;
	}

	/**
	 * @param skuId
	 *            the skuId to set
	 */
	public void setSkuId(String skuId)
	{
		SkuId = skuId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName()
	{
		return productName;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	/**
	 * @return the productNum
	 */
	public int getProductNum()
	{
		return productNum;
	}

	/**
	 * @param productNum
	 *            the productNum to set
	 */
	public void setProductNum(int productNum)
	{
		this.productNum = productNum;
	}

	/**
	 * @return the productPrice
	 */
	public float getProductPrice()
	{
		return productPrice;
	}

	/**
	 * @param productPrice
	 *            the productPrice to set
	 */
	public void setProductPrice(float productPrice)
	{
		this.productPrice = productPrice;
	}
}
