/*
 * Supplies province name strings through WheelProvinceAdapter, cutting each name to at most four
 * characters and returning an empty string for any position it cannot serve.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;

import java.util.List;

public class ProvinceWheelAdapter implements WheelProvinceAdapter {
    private Context mContext;
    private List<String> list;
    public static final int DEFAULT_MAX_VALUE = 9;

    private static final int DEFAULT_MIN_VALUE = 0;

    @SuppressWarnings("unused")
    private Object classz;

    public ProvinceWheelAdapter(List<String> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public String getItem(int index) {
        String item = "";
        // Out-of-range indexes, a null list and null entries all yield "". A six-character name
        // keeps only its first four characters, so "ABCDEF" gives "ABCD".
        if (index >= 0 && index < getItemsCount()) {
            if (list != null) {
                item = list.get(index);

                if (item == null) {
                    item = "";
                }
                if (item.length() > 4) {
                    item = item.substring(0, 4);
                }
            }
        }
        return item;
    }

    public int getItemsCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getMaximumLength() {
        // Fixed at 30 whatever the names, though getItem never returns more than four characters.
        return 30;
    }

}
