/*
 * Product detail screen whose buy area and first tab depend on how it was entered. One of three
 * Intent extras (group buying, panic buying, integral) sets fromType, and with none of them the
 * activity finishes. checkedShowFragment must run initView first, because initView assigns the
 * views that each mode's setup then changes. Tab taps swap the fragment in the vp_fragments
 * container with replace. The basic-information tab uses fromType to reshow the mode's own
 * fragment, while the other four tabs reuse instances created in initFragments.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.Bean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.fragment.FrmBasicInformationGroupBuying;
import com.android.scjr.daiweina.fragment.FrmBasicInformationIntegral;
import com.android.scjr.daiweina.fragment.FrmBasicInformationPanicBuying;
import com.android.scjr.daiweina.fragment.FrmOrderRecord;
import com.android.scjr.daiweina.fragment.FrmProductDetails;
import com.android.scjr.daiweina.fragment.FrmProductRefer;
import com.android.scjr.daiweina.fragment.FrmProductReviews;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

import java.util.ArrayList;

/**
 * 商品详情页
 */
public class ActCowryDeatil extends SCJRBaseActivity implements View.OnClickListener
{

    /**
     * Launching Intent, cached by checkedShowFragment so that initView can read the title extra
     * from it.
     */
    private Intent intent;
    private TextView tv_basicInformation;
    private TextView tv_productDetails;
    private TextView tv_productReviews;
    private TextView tv_orderRecord;
    private TextView tv_productRefer;
    private LinearLayout vp_fragment;
    private FrmProductDetails detailFragment;
    private FrmBasicInformationPanicBuying biFragment;
    private FrmProductReviews reviewsFragment;
    private FrmOrderRecord recordFragment;
    private FrmProductRefer referFragment;
    private View iv_pic;
    private ImageView iv_collect;
    private TextView tv_allprice;
    private Button bt_buying;
    private TextView tv_addToCart;
    /**
     * Mode codes stored in fromType are 10, 11 and 12; the last two are derived from
     * FROMPANICBUYING so the three stay distinct.
     */
    public static final int FROMPANICBUYING = 10;
    public static final int FROMGROUPBUYING = FROMPANICBUYING + 1;
    public static final int FROMINTEGRAL = FROMPANICBUYING + 2;
    //标志当前是哪一个页面跳转过来的
    private int fromType = 0X00;
    private FrmBasicInformationGroupBuying groupBuyingFragment;
    private FrmBasicInformationIntegral integralFragment;
    private TextView tv_buyNow;
    private View v_buy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_cowrydetail);
        checkedShowFragment();
    }

    private void checkedShowFragment()
    {
        intent = getIntent();
        // The extras are tested in order, so when several are present group buying wins, then
        // panic buying, then integral.
        if(intent.hasExtra(Constant.GROUPBUYING)){
            fromType = FROMGROUPBUYING; 
            initView();
            initFrmBasicInformationGroupBuying();
            // Group buying hides the single price and button pair and shows the separate buy
            // layout instead.
            tv_allprice.setVisibility(View.GONE);
            bt_buying.setVisibility(View.GONE);
            v_buy.setVisibility(View.VISIBLE);
           
        }else if(intent.hasExtra(Constant.PANICBUYING)){
            fromType = FROMPANICBUYING;
            initView();
            initFrmBasicInformationPanicBuying();
            tv_allprice.setText("总 价：¥100");
            bt_buying.setText(R.string.text_merob);
            
        }else if(intent.hasExtra(Constant.INTEGRAL)){
            fromType = FROMINTEGRAL;
            initView();
            initFrmBasicInformationIntegral();
            tv_allprice.setText("总积分：900");
            bt_buying.setText(R.string.text_trade);
            
        }else{
            // With no mode extra nothing is initialised; finish closes the screen before any view
            // is used.
            finish();
        }
       
    }

    private void initView()
    {
        String title = getString(R.string.activity_goodsdetail);
        // The title defaults to the goods-detail string and is replaced by a Constant.TAG extra
        // when one is present.
        if (intent.hasExtra(Constant.TAG))
        {
            title = intent.getStringExtra(Constant.TAG);
        }
        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        // Back is handled by the title bar itself; the "分享" text routes its clicks to this
        // activity's onClick.
        mTitleBar.setEnableBack(true);
        mTitleBar.setMoreText("分享");
        mTitleBar.setMoreOnClickListener(this);
        mTitleBar.setTitle(title);

        vp_fragment = (LinearLayout) findViewById(R.id.vp_fragments);
        iv_pic = findViewById(R.id.iv_pic);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);

        tv_basicInformation = (TextView) findViewById(R.id.tv_basicInformation);
        tv_productDetails = (TextView) findViewById(R.id.tv_productDetails);
        tv_productReviews = (TextView) findViewById(R.id.tv_productReviews);
        tv_orderRecord = (TextView) findViewById(R.id.tv_orderRecord);
        tv_productRefer = (TextView) findViewById(R.id.tv_productRefer);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        bt_buying = (Button) findViewById(R.id.bt_buying);
        tv_addToCart = (TextView) findViewById(R.id.tv_addToCart);
        tv_buyNow = (TextView) findViewById(R.id.tv_buyRightNow);
        v_buy = findViewById(R.id.layout_buy);
        // All these views share this activity as listener, and onClick tells them apart by view
        // id.
        bt_buying.setOnClickListener(this);
        tv_basicInformation.setOnClickListener(this);
        tv_productDetails.setOnClickListener(this);
        tv_productReviews.setOnClickListener(this);
        tv_orderRecord.setOnClickListener(this);
        tv_productRefer.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
    }

    /**
     * Creates the four tab fragments shared by all modes; each mode's setup calls it, so the tabs
     * exist before any tab can be tapped.
     */
    private void initFragments()
    {
        detailFragment = new FrmProductDetails();
        reviewsFragment = new FrmProductReviews();
        recordFragment = new FrmOrderRecord();
        referFragment = new FrmProductRefer();
    }

    private void initFrmBasicInformationPanicBuying()
    {
        biFragment = new FrmBasicInformationPanicBuying();
        initFragments();
        // replace removes whatever fragment the container holds and adds the mode fragment, so one
        // page shows at a time; commit schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, biFragment)
                .commit();

    }

    private void initFrmBasicInformationGroupBuying()
    {
        initFragments();
        groupBuyingFragment = new FrmBasicInformationGroupBuying();
        getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, groupBuyingFragment).commit();
        
        
        
    }

    private void initFrmBasicInformationIntegral()
    {
        initFragments();
        integralFragment = new FrmBasicInformationIntegral();
        getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, integralFragment).commit();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id; ids without a case fall through to default and do nothing.
        switch (v.getId())
        {
        case R.id.bt_buying:
            showPopWindow();
            break;
        case R.id.tv_basicInformation:
            showFragmentByType();
            break;
        case R.id.tv_productDetails:
            changeFragment(detailFragment);
            break;
        case R.id.tv_productReviews:
            changeFragment(reviewsFragment);
            break;
        case R.id.tv_orderRecord:
            changeFragment(recordFragment);
            break;
        case R.id.tv_productRefer:
            changeFragment(referFragment);
            break;
        default:
            break;
        }

    }

    private void showFragmentByType()
    {
        // fromType selects the fragment the mode showed first, e.g. FROMINTEGRAL (12) reshows
        // integralFragment. Tab listeners are registered only in initView, which runs only after
        // fromType is set, so this switch always sees one of the three codes.
        switch (fromType)
        {
        case FROMPANICBUYING:
            getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, biFragment)
            .commit();
            break;
        case FROMGROUPBUYING:
            getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, groupBuyingFragment)
            .commit();
            break;
        case FROMINTEGRAL:
            getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, integralFragment)
            .commit();
            break;
        }
        
    }

    private void changeFragment(Fragment fragment)
    {
        // Same replace and commit as the mode setup; the fragment instances are reused, so
        // switching back shows the same object again.
        getSupportFragmentManager().beginTransaction().replace(R.id.vp_fragments, fragment)
                .commit();
    }
    
    private void showPopWindow()
    {
        // Reached from the buy button; the colour list gets five Bean entries and the size list
        // one, both local to this call.
        ArrayList<Bean> colors = new ArrayList<Bean>();
        ArrayList<Bean> sizes = new ArrayList<Bean>();
        for (int i = 0; i < 5; i++)
        {
            colors.add(new Bean());
        }
        sizes.add(new Bean());
       
    }

}
