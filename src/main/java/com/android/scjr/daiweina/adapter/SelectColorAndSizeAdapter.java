/*
 * Shows one tappable chip for each SKU value and styles it from a map of SKU type id to chosen
 * value id, reporting taps by position to a SizeClickListener. The map is passed at construction
 * and can be replaced later. Every row is inflated anew, so styling starts from the layout default
 * each time. Values that cannot be chosen lose their click listener.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.Product1SkusBean;
import com.android.scjr.zsgz.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择颜色和尺码的Adapter
 */
public class SelectColorAndSizeAdapter extends SCSDBaseAdapter<Product1SkusBean> {
	/**
	 * Keys are SKU type ids and values are selected SKU value ids, both strings, compared with
	 * bean ids through String.valueOf.
	 */
	private HashMap<String, String> idsMap;
	
	public SelectColorAndSizeAdapter(Context context, HashMap<String,String> map) {
		super(context);
		idsMap =  map;
	}
	
	/**
	 * Swaps the map without notifying the list, so rows show the new selection only after the
	 * caller triggers a redraw.
	 */
	public void resetAdapterNotNoty(HashMap<String,String> map){
		this.idsMap = map;
	}
	
	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated each time, so no style or listener
		// from an earlier bind can linger.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_pop_color_size, parent,false);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		Product1SkusBean bean = getItem(position);
		if (bean != null) {
			tv.setText(bean.getSKUStrValue());
			tv.setTag(bean);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sizeClickListener != null){
						sizeClickListener.onSizeClick(position);
					}
				}
			});
			// Runs after the click listener is set so that initView can clear it for values that
			// cannot be chosen.
			initView(tv,idsMap);
		}
		return view;
	}
	
	private void initView(TextView tv, HashMap<String,String> idsMap){
		// A null or empty map leaves the layout's default styling and keeps the click listener.
		if(idsMap == null || idsMap.size() < 1) return;
		Product1SkusBean bean = (Product1SkusBean) tv.getTag();
		// Entries for another type apply the plain style and the loop goes on; the first entry for
		// this bean's own type sets the final style and ends the loop. Example: with map
		// {"2":"7"}, a choosable bean of type 2 and value 7 gets white text on button2, while
		// value 8 of type 2 gets black text on canchose.
		Iterator iter = idsMap.entrySet().iterator(); 
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = entry.getKey().toString();
			String val = idsMap.get(key);
			if(key.equals(String.valueOf(bean.getSkuTypeId()))){
				//当前状态
				if(val.equals(String.valueOf(bean.getSkuValueId()))){
					if(bean.isCanChose()){
						tv.setTextColor(mContext.getResources().getColor(R.color.font_white));
						tv.setBackgroundResource(R.drawable.button2);
					}else{
						tv.setBackgroundResource(R.drawable.button1);
						tv.setTextColor(mContext.getResources().getColor(R.color.font_white));
						tv.setOnClickListener(null);
					}
					break;
				}else{
					if(bean.isCanChose()){
						tv.setTextColor(mContext.getResources().getColor(R.color.font_black));
						tv.setBackgroundResource(R.drawable.canchose);
					}else{
						tv.setBackgroundResource(R.drawable.button1);
						tv.setTextColor(mContext.getResources().getColor(R.color.font_white));
						tv.setOnClickListener(null);
					}
					break;
				}
			}else{
				if(bean.isCanChose()){
					tv.setTextColor(mContext.getResources().getColor(R.color.font_black));
					tv.setBackgroundResource(R.drawable.canchose);
				}else{
					tv.setBackgroundResource(R.drawable.button1);
					tv.setTextColor(mContext.getResources().getColor(R.color.font_white));
					tv.setOnClickListener(null);
				}
			}
		}
		
	}
	
	//点击监听
	private SizeClickListener sizeClickListener;

	public void setSizeClickListener(SizeClickListener sizeClickListener) {
		this.sizeClickListener = sizeClickListener;
	}

	public interface SizeClickListener {
		void onSizeClick(int positon);
	}
}
