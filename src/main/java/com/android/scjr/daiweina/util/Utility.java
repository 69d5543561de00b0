/*
 * Sets a GridView's height so that all its rows show without scrolling.
 */
package com.android.scjr.daiweina.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public final class Utility {

    private Utility() {
    }

    /** 让 GridView 的高度容纳所有行 */
    public static void setGrideViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || gridView.getVisibility() == View.GONE) { // 不显示的 GridView 不取子项，以免适配器记下不在屏幕上的按钮
            return;
        }
        if (gridView.getNumColumns() <= 0) {
            // 未布局前列数未知，先按屏幕宽度测量一次
            int width = gridView.getResources().getDisplayMetrics().widthPixels;
            gridView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // At least one column keeps the division defined. Rows are rounded up, so 7 items in 3
        // columns give (7+2)/3 = 3 rows.
        int columns = Math.max(gridView.getNumColumns(), 1);
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = gridView.getPaddingTop() + gridView.getPaddingBottom();
        for (int i = 0; i < rows; i++) {
            // Only the first item of each row is measured, so every row is taken to be as tall as
            // its first cell; measure(0, 0) leaves both sizes unspecified.
            View item = adapter.getView(i * columns, null, gridView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        if (rows > 1) {
            // Spacing sits only between rows, so 3 rows add two gaps.
            height += gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }
}
