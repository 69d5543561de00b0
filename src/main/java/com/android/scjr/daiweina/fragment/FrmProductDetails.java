/*
 * Shows a product's HTML description in a zoomable WebView and a text summary of its attributes
 * below it. Data comes in through setContent: an entity is applied directly, and without one the
 * product is fetched by id and the response is fed back into setContent. Values are kept in
 * fields, so data that arrives before the view exists is applied when onCreateView runs. Data that
 * arrives later is pushed straight into the existing views.
 */
package com.android.scjr.daiweina.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.ProductAttributesBean;
import com.android.scjr.daiweina.bean.ProductInfoBean;
import com.android.scjr.daiweina.bean.ProductInfoEntity;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.util.ArrayList;

/**
 * 产品详情
 */
public class FrmProductDetails extends SCJRBaseFragment {

	/**
	 * HTML body of the product, null until setContent supplies data and read again in
	 * onCreateView.
	 */
	private String content;
	private WebView id_wv;
	private String msg;
	private TextView tv_explain;
	private ProductInfoEntity entity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_product_detail, container, false);
		id_wv = (WebView) view.findViewById(R.id.id_wv);
		WebSettings webSettings = id_wv.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// Loads whatever content setContent stored before the view existed; with a null MIME type
		// the WebView treats the content as HTML.
		id_wv.loadDataWithBaseURL(null, content, null, "utf-8", null);
		
		tv_explain = (TextView) view.findViewById(R.id.textView1);
		tv_explain.setText(StringUtil.getDefultString(msg));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A null entity means nothing is cached yet, so the product is requested by id. A non-null
	 * entity whose data is null changes nothing. The null check on id_wv tells whether
	 * onCreateView has run; before that, the values are only stored.
	 */
	public void setContent(ProductInfoEntity Entity , int id){
		if(Entity != null){
			ProductInfoBean data = Entity.getData();
			if(data != null){
				content = StringUtil.getDefultString(data.getContent());
				msg = showListValue(data);
				if(id_wv != null){
					id_wv.loadDataWithBaseURL(null, content, null, "utf-8", null);
					tv_explain.setText(msg);
				}
			}
		}else{
			getProductMsg(id);
		}
	}
	
	private void getProductMsg(final int id){
		
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(HttpUrl.getUrl("api/Product/ProductInfo/"+id), null, "application/json",new HttpCallBack() {

			@Override
			public void onHttpStarted() {}

			@Override
			public void onHttpFailure(Exception e, String strMsg) {
				dismissWaitingDialog();
				if(!StringUtil.isEmpty(strMsg)){
					ToastUtil.showMessage(strMsg);
				}
			}

			@Override
			public void onHttpSuccess(Object data) {
				dismissWaitingDialog();
				// Kept in a field; passing it back to setContent takes the branch that fills the
				// views.
				entity = (ProductInfoEntity) data;
				if(entity != null){
					setContent(entity, id);
				}
			}
		}, ProductInfoEntity.class);
	}
	
	/**
	 * Builds one line per attribute as name, colon, then its values joined by 、, with lines
	 * separated by newlines. For example, attributes Term [3, 6] and Rate [5%] give
	 * "Term:3、6\nRate:5%". A null or empty list gives an empty string.
	 */
	private String showListValue(ProductInfoBean bean){
			
			ArrayList<ProductAttributesBean> list = bean.getProductAttributes();
			
			StringBuffer sb = new StringBuffer();
			
			if(list != null && list.size() > 0){
				for(int i =0;i<list.size();i++){
					ProductAttributesBean mBean = list.get(i);
					
					if(mBean != null){
						sb.append(mBean.getAttributeName()+":");
						ArrayList<ProductAttributesBean.AttributeValueBean> valueList = mBean.getAttributeValue();
						
						if(valueList != null && valueList.size() > 0){
							for(int j = 0;j<valueList.size();j++){
								ProductAttributesBean.AttributeValueBean valueBean = valueList.get(j);
								if(valueBean != null){
									sb.append(valueBean.getValueName());
									
									if(j != valueList.size() - 1){
										sb.append("、");
									}
								}
							}
						}
						
						if(i != list.size()-1){
							sb.append("\n");
						}
					}
				}
			}
		return sb.toString();
	}
}
