/*
 * Plain data object for one news item: its id, title, body and creation time.
 */
package com.android.scjr.daiweina.bean;

/**
 * 资讯, CreateTime 为毫秒
 */
public class NewsInfoBean {
	private int NewsId;
	private String NewsTitle;
	private String NewsContent;
	/**
	 * Milliseconds, so the value goes straight into new Date(CreateTime); a value in seconds would
	 * need * 1000 first.
	 */
	private long CreateTime;

	public int getNewsId() {
		return NewsId;
	}

	public void setNewsId(int newsId) {
		NewsId = newsId;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public String getNewsContent() {
		return NewsContent;
	}

	public void setNewsContent(String newsContent) {
		NewsContent = newsContent;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

}
