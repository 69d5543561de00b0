/*
 * Reuses ActCowryDeatil as the flash-sale page by adding the Constant.PANICBUYING key and a page
 * label to its own intent.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;

import com.android.scjr.daiweina.cookie.Constant;

/**
 * 抢购页：首页的抢购入口打开，由ActCowryDeatil按Constant.PANICBUYING显示
 */
public class ActPanicBuying extends ActCowryDeatil
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the extras exist when the parent's onCreate runs.
        getIntent().putExtra(Constant.PANICBUYING, "");
        getIntent().putExtra(Constant.TAG, "抢购");
        super.onCreate(savedInstanceState);
    }
}
