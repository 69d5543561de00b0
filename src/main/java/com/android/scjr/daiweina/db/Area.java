/*
 * ORMLite mapping of the area table that exposes only getters. Each row is a county with the ids
 * of its city and province.
 */
package com.android.scjr.daiweina.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 区县（assets/ormlite.db） */
@DatabaseTable(tableName = "area")
public class Area {
    /**
     * A primary key taken from the data rather than generated.
     */
    @DatabaseField(id = true)
    private int areaId;
    @DatabaseField
    private String areaName;
    @DatabaseField
    private int cityId;
    @DatabaseField
    private int provinceId;

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getCityId() {
        return cityId;
    }

    public int getProvinceId() {
        return provinceId;
    }
}
