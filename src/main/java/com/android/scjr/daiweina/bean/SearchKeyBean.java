/*
 * ORMLite row for one saved search term and the time it was used.
 */
package com.android.scjr.daiweina.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索记录, 存在本地 save.db
 */
@DatabaseTable
public class SearchKeyBean {
	/**
	 * The key is generated and the key field has no unique flag, so a repeated search adds a new
	 * row unless the caller checks first.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String key;
	@DatabaseField
	private long date;

	public SearchKeyBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}
