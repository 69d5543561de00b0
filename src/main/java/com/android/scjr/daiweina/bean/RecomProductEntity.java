/*
 * Response holding the home screen's recommended series as a list of RecomProBean.
 */
package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class RecomProductEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private ArrayList<RecomProBean> Data;

	public ArrayList<RecomProBean> getData() {
		return Data;
	}

	public void setData(ArrayList<RecomProBean> data) {
		Data = data;
	}

}
