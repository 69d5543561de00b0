/*
 * Builds one banner page per pager position. Each page is an image loaded from the entry's image
 * URL and opens ActGoodsDetail for the entry's product when tapped. Pages are inflated fresh on
 * every instantiateItem call, added to the container and returned as the page key.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.bean.BannerEntity;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBasePagerAdapter;

/**
 * 首頁商品頁面--ViewPagerView頁面
 * Description: 创建item并且填充数据 viewpager有几条图片创建几次
 */

public class MarketGoodsViewPagerAdapter extends SCJRBasePagerAdapter<BannerEntity.BannerBean> {

    public MarketGoodsViewPagerAdapter(Context ctx) {
        super(ctx);
        // The loader field is set here with the default loading placeholder, which each page shows
        // until its image arrives.
        mImageLoader = new ImageLoader(ctx, R.drawable.img_loading_default);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_marketpic, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        final BannerEntity.BannerBean bean = mDataList.get(position);
        if (bean != null) {
            mImageLoader.loadImage(bean.getImageUrl(), iv_pic);
        }


        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActGoodsDetail.class);
                intent.putExtra("id", bean.getProductId());
                mContext.startActivity(intent);
            }
        });
        // PagerAdapter requires instantiateItem to add the page to the container itself. The
        // returned view is the object the pager later hands back to identify this page.
        container.addView(view);
        return view;
    }
}
