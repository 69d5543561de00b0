/*
 * Reuses ActCowryDeatil as the group-buying page by adding the Constant.GROUPBUYING key and a page
 * label to its own intent.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;

import com.android.scjr.daiweina.cookie.Constant;

/**
 * 团购页：首页的团购入口打开，由ActCowryDeatil按Constant.GROUPBUYING显示
 */
public class ActGroupBuying extends ActCowryDeatil
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the extras exist when the parent's onCreate runs.
        getIntent().putExtra(Constant.GROUPBUYING, "");
        getIntent().putExtra(Constant.TAG, "团购");
        super.onCreate(savedInstanceState);
    }
}
