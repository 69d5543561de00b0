/*
 * Activity that only inflates the detail-dialog layout on creation; it sets no listeners and loads
 * no data.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;

import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

public class ActChoseDialog extends SCJRBaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_detail_dialog);

    }
}
