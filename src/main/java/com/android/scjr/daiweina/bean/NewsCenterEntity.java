package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class NewsCenterEntity extends BaseEntity
{
	/**
	 * 默认填充serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<NewsCenterBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<NewsCenterBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<NewsCenterBean> data)
	{
		Data = data;
	}

	/**
	 * Groups NewsInfoBean items under one news type. It is non-static, so it needs an enclosing
	 * NewsCenterEntity to be created.
	 */
	public class NewsCenterBean
	{
		private int NewsTypeId;
		private String NewsTypeName;
		/**
		 * Same element type as the list in ArticleInfoEntity. Null until setSimpleNews, and
		 * returned without copying.
		 */
		private ArrayList<NewsInfoBean> SimpleNews;

		/**
		 * @return the newsTypeId
		 */
		public int getNewsTypeId()
		{
			return NewsTypeId;
		}

		/**
		 * @param newsTypeId the newsTypeId to set
		 */
		public void setNewsTypeId(int newsTypeId)
		{
			NewsTypeId = newsTypeId;
		}

		/**
		 * @return the newsTypeName
		 */
		public String getNewsTypeName()
		{
			return NewsTypeName;
		}

		/**
		 * @param newsTypeName the newsTypeName to set
		 */
		public void setNewsTypeName(String newsTypeName)
		{
			NewsTypeName = newsTypeName;
		}

		/**
		 * @return the simpleNews
		 */
		public ArrayList<NewsInfoBean> getSimpleNews()
		{
			return SimpleNews;
		}

		/**
		 * @param simpleNews the simpleNews to set
		 */
		public void setSimpleNews(ArrayList<NewsInfoBean> simpleNews)
		{
			SimpleNews = simpleNews;
		}

	}

}
