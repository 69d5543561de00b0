/*
 * One row of a product's specification grid, stored with ORMLite. It records which SKU, which spec
 * type and which value, plus fields used only by the UI while choosing. SkuId joins the product id
 * and value ids with underscores, e.g. 12_3_7 for product 12 with values 3 and 7.
 */
package com.android.scjr.daiweina.bean;

import android.widget.RadioButton;

import com.android.scjr.daiweina.adapter.SelectColorAndSizeAdapter2.ChooseState;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品规格, 每条为 (SKU, 规格, 规格值); SkuId 形如 "商品id_值id_值id"
 */
@DatabaseTable
public class Product1SkusBean {
	/**
	 * Generated local key, separate from the SkuId string.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String SkuId;
	@DatabaseField
	private int SkuTypeId;
	@DatabaseField
	private String SkuName;
	@DatabaseField
	private int SkuValueId;
	@DatabaseField
	private String SKUStrValue;
	// 以下为界面状态, 不入库
	private boolean canChose;
	/**
	 * Starts as NORMAL for every new object, including rows read from the database.
	 */
	private ChooseState state = ChooseState.NORMAL;
	/**
	 * Marked transient to keep the view out of Java serialization; it points at a live widget tied
	 * to one screen.
	 */
	private transient RadioButton checkBox;

	public Product1SkusBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSkuId() {
		return SkuId;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}

	public int getSkuTypeId() {
		return SkuTypeId;
	}

	public void setSkuTypeId(int skuTypeId) {
		SkuTypeId = skuTypeId;
	}

	public String getSkuName() {
		return SkuName;
	}

	public void setSkuName(String skuName) {
		SkuName = skuName;
	}

	public int getSkuValueId() {
		return SkuValueId;
	}

	public void setSkuValueId(int skuValueId) {
		SkuValueId = skuValueId;
	}

	public String getSKUStrValue() {
		return SKUStrValue;
	}

	public void setSKUStrValue(String sKUStrValue) {
		SKUStrValue = sKUStrValue;
	}

	public boolean isCanChose() {
		return canChose;
	}

	public void setCanChose(boolean canChose) {
		this.canChose = canChose;
	}

	public ChooseState getState() {
		return state;
	}

	public void setState(ChooseState state) {
		this.state = state;
	}

	public RadioButton getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(RadioButton checkBox) {
		this.checkBox = checkBox;
	}

}
