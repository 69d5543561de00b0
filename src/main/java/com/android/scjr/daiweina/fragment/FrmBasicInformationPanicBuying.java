/*
 * Shows a product's basic details in the flash-sale form. It inflates the shared base-info layout,
 * makes the remaining-time row visible, strikes through the original price and fills each view
 * with fixed text. All work happens once in onCreateView; the buy button gets a new label but no
 * click handler.
 */
package com.android.scjr.daiweina.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseFragment;

/**
 * 商品的基本信息，抢购形式的
 */
public class FrmBasicInformationPanicBuying extends SCJRBaseFragment {

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container ,
                               Bundle savedInstanceState ) {
        View view = inflater.inflate ( R.layout.fragment_panicbuying_baseinfo ,
                container , false );
        tv_shortDes = ( TextView ) view.findViewById ( R.id.tv_shortDes );
        tv_remainingtime = ( TextView ) view.findViewById ( R.id.tv_remainingtime );
        // The remaining-time row is made visible explicitly because only this form fills it; the
        // other basic-information fragments leave it as the layout inflates it.
        tv_remainingtime.setVisibility ( View.VISIBLE );
        tv_price = ( TextView ) view.findViewById ( R.id.tv_price );
        tv_oldprice = ( TextView ) view.findViewById ( R.id.tv_oldprice );
        tv_awardpoints = ( TextView ) view.findViewById ( R.id.tv_awardpoints );
        tv_inventory = ( TextView ) view.findViewById ( R.id.tv_inventory );
        tv_sold = ( TextView ) view.findViewById ( R.id.tv_sold );
        tv_explain = ( TextView ) view.findViewById ( R.id.tv_explain );
        tv_allprice = ( TextView ) view.findViewById ( R.id.tv_allprice );
        bt_buying = ( Button ) view.findViewById ( R.id.bt_buying );
        tv_shortDes.setText ( "包邮秋装新款潮男水洗外套" );
        tv_remainingtime.setText ( "剩余时间  0天04时53分52秒" );
        tv_price.setText ( "¥900.00" );
        // OR-ing the strike-through bit into the current paint flags keeps whatever flags the
        // paint already has instead of replacing them.
        tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        tv_oldprice.setText ( "原价  ¥1000.00" );
        tv_awardpoints.setText ( "送积分：3" );
        tv_inventory.setText ( "库   存：4" );
        tv_sold.setText ( "已   售：100" );
        // The \n escapes split the explanation into a heading and two numbered lines.
        tv_explain.setText ( "抢购简单说明：\n1、抢购上限数量 20,满足1 团购成立！\n2、已有0参团 数量有限 请尽快购买！" );
        tv_allprice.setText ( "总 价：¥88" );
        bt_buying.setText ( "我 抢" );
        return view;
    }

    private TextView tv_shortDes , tv_explain;
    private TextView tv_remainingtime , tv_price , tv_oldprice , tv_awardpoints , tv_inventory , tv_sold;
    private TextView tv_allprice;
    private Button bt_buying;
}
