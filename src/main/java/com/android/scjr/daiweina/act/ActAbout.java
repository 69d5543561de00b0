/*
 * Static about screen: it inflates the about layout, titles the bar "关于" with a back icon, and
 * treats a tap on the navigation icon as a back press.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.view.View;

import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

/**
 * 关于
 *
 */
public class ActAbout extends SCJRBaseActivity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_about);
        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        mTitleBar.setIconOnClickListener(this);
        mTitleBar.setTitle("关于");
        mTitleBar.setTitleIcon(R.drawable.icon_back);
    }

    @Override
    public void onClick(View v)
    {
        // Only the title bar's navigation icon is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.id_navigation_icon)
        {
            this.onBackPressed();
        }
    }

}
