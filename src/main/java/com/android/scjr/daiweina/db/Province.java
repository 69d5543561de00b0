/*
 * ORMLite mapping for the "province" table; provinceId is the primary key, and WheelProvinceMain
 * passes its value when querying cities by province.
 */
package com.android.scjr.daiweina.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 省份（assets/ormlite.db） */
@DatabaseTable(tableName = "province")
public class Province {
    @DatabaseField(id = true)
    private int provinceId;
    @DatabaseField
    private String provinceName;

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
