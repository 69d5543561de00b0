/*
 * ORMLite mapping for rows of the "city" table; cityId is the primary key and provinceId is the
 * column WheelProvinceMain filters on to list the cities of one province.
 */
package com.android.scjr.daiweina.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 城市（assets/ormlite.db） */
@DatabaseTable(tableName = "city")
public class City {
    @DatabaseField(id = true)
    private int cityId;
    @DatabaseField
    private String cityName;
    @DatabaseField
    private int provinceId;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getProvinceId() {
        return provinceId;
    }
}
