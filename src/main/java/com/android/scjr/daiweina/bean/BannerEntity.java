package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class BannerEntity extends BaseEntity
{
	/**
	 * 默认填充serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setData. BannerBean does not implement Serializable, unlike AddressBean.
	 */
	private ArrayList<BannerBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<BannerBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<BannerBean> data)
	{
		Data = data;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing BannerEntity to be created.
	 */
	public class BannerBean
	{

		/**
		 * SortId is only stored; the list in Data is not sorted by it here.
		 */
		private int SortId;
		private int BannerType;
		private String ImageUrl;
		private String ImageDescription;
		private int ProductId;
		private String ImageTitle;
		/**
		 * IsProduct is kept as a String, not a boolean, so any test on it compares text. Nothing
		 * here links it to ProductId.
		 */
		private String IsProduct;
		/**
		 * Start and end times are stored as unparsed strings, and no order between them is checked
		 * here.
		 */
		private String StartTime;
		private String EndTime;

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
		 * @return the bannerType
		 */
		public int getBannerType()
		{
			return BannerType;
		}

		/**
		 * @param bannerType
		 *            the bannerType to set
		 */
		public void setBannerType(int bannerType)
		{
			BannerType = bannerType;
		}

		/**
		 * @return the imageUrl
		 */
		public String getImageUrl()
		{
			return ImageUrl;
		}

		/**
		 * @param imageUrl
		 *            the imageUrl to set
		 */
		public void setImageUrl(String imageUrl)
		{
			ImageUrl = imageUrl;
		}

		/**
		 * @return the imageDescription
		 */
		public String getImageDescription()
		{
			return ImageDescription;
		}

		/**
		 * @param imageDescription
		 *            the imageDescription to set
		 */
		public void setImageDescription(String imageDescription)
		{
			ImageDescription = imageDescription;
		}

		/**
		 * @return the productId
		 */
		public int getProductId()
		{
			return ProductId;
		}

		/**
		 * @param productId
		 *            the productId to set
		 */
		public void setProductId(int productId)
		{
			ProductId = productId;
		}

		/**
		 * @return the imageTitle
		 */
		public String getImageTitle()
		{
			return ImageTitle;
		}

		/**
		 * @param imageTitle
		 *            the imageTitle to set
		 */
		public void setImageTitle(String imageTitle)
		{
			ImageTitle = imageTitle;
		}

		/**
		 * @return the isProduct
		 */
		public String getIsProduct()
		{
			return IsProduct;
		}

		/**
		 * @param isProduct
		 *            the isProduct to set
		 */
		public void setIsProduct(String isProduct)
		{
			IsProduct = isProduct;
		}

		/**
		 * @return the startTime
		 */
		public String getStartTime()
		{
			return StartTime;
		}

		/**
		 * @param startTime
		 *            the startTime to set
		 */
		public void setStartTime(String startTime)
		{
			StartTime = startTime;
		}

		/**
		 * @return the endTime
		 */
		public String getEndTime()
		{
			return EndTime;
		}

		/**
		 * @param endTime
		 *            the endTime to set
		 */
		public void setEndTime(String endTime)
		{
			EndTime = endTime;
		}

	}
}
