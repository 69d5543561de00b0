/*
 * Pager adapter that fills each page with one product image, loaded from its big URL into a square
 * sized to the screen width held by SCJRBaseApplication.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.support.v4.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.scjr.daiweina.bean.ProductImagesBean;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseApplication;
import com.android.scjr.zsgz.SCJRBasePagerAdapter;

public class DetailGoodsPicAdapter extends SCJRBasePagerAdapter<ProductImagesBean>{
	
	public DetailGoodsPicAdapter(Context mContext) {
		super(mContext);
		// mImageLoader is declared in the base pager adapter, so it has to be set here before any
		// page is instantiated.
		mImageLoader = new ImageLoader(mContext, R.drawable.img_loading_default);
		//图片铺满屏幕
		mImageLoader.initSize(SCJRBaseApplication.mWidth, SCJRBaseApplication.mWidth);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_marketpic, null);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		
		// A null entry still adds an empty page, so pages stay aligned with positions in
		// mDataList.
		ProductImagesBean bean = mDataList.get(position);
		if(bean != null){
			mImageLoader.loadImage(bean.getBigUrl(), iv_pic);
		}
		
		// The inflated page is added to the container and also returned as the key object for this
		// position.
		container.addView(view);
		return view;
	}

}
