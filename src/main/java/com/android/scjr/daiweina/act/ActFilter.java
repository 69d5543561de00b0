/*
 * Shows four filter pages (category, brand, area, price) in a pager. Each page is an FrmFilter
 * instance told its type through Constant.TAG. Four radio buttons act as tabs, and an image line
 * marks the active page. Checking a radio button moves the pager to the matching index. The pager
 * is given mHandler, which treats msg.what as the page index and passes index divided by page
 * count to changeLinePosition. The line's width is set once the pager has been laid out.
 */
package com.android.scjr.daiweina.act;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.scjr.daiweina.adapter.FrmPagerAdapter;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.fragment.FrmFilter;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.view.CustomViewPager;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActFilter extends SCJRBaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private FrmPagerAdapter mAdapter;
    private CustomViewPager vpFilter;
    private RadioButton rbCategory;
    private RadioButton rbBrand;
    private RadioButton rbArea;
    private RadioButton rbPrice;
    private ImageView ivLine;
    /**
     * Holds the pager's measured width, not the display width, and is set only after layout.
     */
    private int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter);
        initView();
    }

    private void initView() {
        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        mTitleBar.setTitleIcon(R.drawable.icon_back);
        mTitleBar.setTitle(R.string.title_filter);
        mTitleBar.setIconOnClickListener(this);

        rbCategory = (RadioButton) findViewById(R.id.rb_category);
        rbBrand = (RadioButton) findViewById(R.id.rb_brand);
        rbArea = (RadioButton) findViewById(R.id.rb_area);
        rbPrice = (RadioButton) findViewById(R.id.rb_price);
        ivLine = (ImageView) findViewById(R.id.iv_line);

        vpFilter = (CustomViewPager) findViewById(R.id.vp_filter);

        /**
         * 设置监听
         */
        rbArea.setOnCheckedChangeListener(this);
        rbBrand.setOnCheckedChangeListener(this);
        rbCategory.setOnCheckedChangeListener(this);
        rbPrice.setOnCheckedChangeListener(this);

        // The order of pages here must match the indices in onCheckedChanged: 0 category, 1 brand,
        // 2 area, 3 price.
        List<Fragment> list = new ArrayList<Fragment>();
        // create fragments
        Bundle bundleCategory = new Bundle();
        bundleCategory.putSerializable(Constant.TAG, FrmFilter.FilterType.CATEGORY);
        list.add(Fragment.instantiate(this, FrmFilter.class.getName(),
                bundleCategory));

        Bundle bundleBrand = new Bundle();
        bundleBrand.putSerializable(Constant.TAG, FrmFilter.FilterType.BRAND);
        list.add(Fragment.instantiate(this, FrmFilter.class.getName(),
                bundleBrand));

        Bundle bundleArea = new Bundle();
        bundleArea.putSerializable(Constant.TAG, FrmFilter.FilterType.AREA);
        list.add(Fragment.instantiate(this, FrmFilter.class.getName(),
                bundleArea));

        Bundle bundlePrice = new Bundle();
        bundlePrice.putSerializable(Constant.TAG, FrmFilter.FilterType.PRICE);
        list.add(Fragment.instantiate(this, FrmFilter.class.getName(),
                bundlePrice));

        mAdapter = new FrmPagerAdapter(getSupportFragmentManager(), list);
        vpFilter.setAdapter(mAdapter);
        vpFilter.setHandler(mHandler);

        // Posted so it runs after layout, because getWidth returns 0 before the pager is measured.
        // The line gets a quarter of the pager width, one share per page; a width of 1080 gives
        // 270.
        vpFilter.post(new Runnable() {
            @Override
            public void run() {
                mScreenWidth = vpFilter.getWidth();
                ViewGroup.LayoutParams lp = ivLine.getLayoutParams();
                lp.width = mScreenWidth / 4;
                ivLine.setLayoutParams(lp);
            }
        });

    }

    /**
     * On HONEYCOMB and later, a zero-duration ObjectAnimator sets the view's X property at once.
     * Older versions shift the left margin instead, which requires the layout params to be
     * MarginLayoutParams.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void changeLinePosition(Float newX) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(ivLine, "X", newX);
            oa.setDuration(0);
            oa.start();
        } else {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivLine
                    .getLayoutParams();
            mlp.leftMargin = newX.intValue();
            ivLine.setLayoutParams(mlp);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // count is a float so the division is not truncated. With 4 pages, a message with what
            // 3 gives 3 * 0.25 = 0.75.
            float count = mAdapter.getCount();
            float newX = 1.0f / count;
            changeLinePosition(msg.what * newX);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts. The callback for the button being unchecked is
        // ignored, so setCurrentItem runs once per switch.
        if (isChecked) {
            if (buttonView == rbCategory) {
                vpFilter.setCurrentItem(0);
            } else if (buttonView == rbBrand) {
                vpFilter.setCurrentItem(1);
            } else if (buttonView == rbArea) {
                vpFilter.setCurrentItem(2);
            } else if (buttonView == rbPrice) {
                vpFilter.setCurrentItem(3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's only listener here is the back icon; no more-button listener is set on
        // this screen.
        if (v.getId() == R.id.id_navigation_icon) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overrides the default transition with no enter animation and push_right_out as the exit
        // animation.
        overridePendingTransition(0, R.anim.push_right_out);
    }
}
