/*
 * Holds one SeriesProductBean under the Data property, with a plain getter and setter.
 */
package com.android.scjr.daiweina.bean;

public class SeriesProductModelEntity {
	
	private SeriesProductBean Data;

	public SeriesProductBean getData() {
		return Data;
	}

	public void setData(SeriesProductBean data) {
		Data = data;
	}




}
