/*
 * Reuses ActCowryDeatil as the points-exchange page by adding the Constant.INTEGRAL key and a page
 * label to its own intent.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;

import com.android.scjr.daiweina.cookie.Constant;

/**
 * 积分兑换页：首页的积分兑换入口打开，由ActCowryDeatil按Constant.INTEGRAL显示
 */
public class ActIntegral extends ActCowryDeatil
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the extras exist when the parent's onCreate runs.
        getIntent().putExtra(Constant.INTEGRAL, "");
        getIntent().putExtra(Constant.TAG, "积分兑换");
        super.onCreate(savedInstanceState);
    }
}
