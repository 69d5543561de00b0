/*
 * Lists paged questions asked about one product, each with any reply, and lets a logged-in user
 * post a new question from a footer bar. Pull-to-refresh and load-more both go through loadData
 * with mPageIndex, which the list callbacks set before each request. Posting a question calls
 * blogMsg and, on success, restarts the refresh so the new entry can appear. setId must be called
 * before the first refresh, because both loadData and blogMsg read the id field.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.bean.CommentEntity;
import com.android.scjr.daiweina.bean.ProductNewsBean;
import com.android.scjr.daiweina.bean.ProductNewsEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 产品咨询
 *
 */
public class FrmProductRefer extends SCJRListFragment<ProductNewsBean> implements PullListView.PullListViewListener, SCJRListFragment.AddHeaderViewCallBack {

	/**
	 * Product id used in every request; stays 0 until setId is called.
	 */
	private int id;
	private TextView tvSend;
	private EditText etContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setDivider(null);
		// The listener is registered before the refresh starts, so the refresh can reach
		// onPullRefresh here.
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}
	
	
	public void setId(int id) {
		this.id = id;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passed before the base view is built, so the base list can call addHeaderView on this
		// fragment.
		setHeaderView(this);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_product_refer, null);
		etContext = (EditText) v.findViewById(R.id.et_content);
		tvSend = (TextView) v.findViewById(R.id.tv_send);
		tvSend.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String msg = etContext.getText().toString();
				// Login is checked before the text, so a logged-out user goes to the login screen
				// and the typed text stays. Otherwise, empty text and text over 100 characters are
				// rejected with a toast.
				if(ShareCookie.isLoginAuth()){
					if(StringUtil.isEmpty(msg)){
						ToastUtil.showMessage("请输入咨询内容");
					}else if(msg.length()>100){
						ToastUtil.showMessage("咨询内容最多100个字");
					}else{
						blogMsg(msg);
					}
				}else{					
					showActivity(ActLogin.class);
				}
			}
		});

		((LinearLayout) view.findViewById(R.id.layout_bottom)).addView(v);
		return view;
	}
	
	private void loadData(int id){
		
		mTitleBar.setVisibility(View.GONE);
		
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The path holds the product id, the page index and a page size of 15; for example, id 7
		// on the second page requests GetProductNews/7/2/15.
		client.get(HttpUrl.getUrl("api/Product/GetProductNews/"+id+"/"+mPageIndex+"/15"), null,"application/json", new HttpCallBack() {

			@Override
			public void onHttpStarted() {}
			
			@Override
			public void onHttpFailure(Exception e, String strMsg) {
				if (!StringUtil.isEmpty(strMsg))
					ToastUtil.showMessage(strMsg);
				// A failed load-more undoes its increment: if page 3 fails, the index drops back
				// to 2 and the next load-more asks for 3 again. Page 1 never goes below 1.
				if (mPageIndex > 1)
					mPageIndex--;
				if (mListData.size() == 0)
					showEmptyView("暂无咨询");
				// Both indicators are stopped because either a refresh or a load-more may have
				// started this request.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onHttpSuccess(Object data) {
				ProductNewsEntity entity = (ProductNewsEntity) data;
				ArrayList<ProductNewsBean> list = entity.getData();
				// A null list leaves the held items unchanged. The empty view is shown only when
				// no items are held at all after putData.
				if(list != null){
					mAdapter.putData(list);
					if (mListData.size() == 0) {
						showEmptyView("暂无咨询");
					}else {
						initListView(); 
					}
				}
				
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}
		}, ProductNewsEntity.class);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are recycled, so the holder is created once per inflated view and reused
		// through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_refer, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductNewsBean bean = mListData.get(position);
		if(bean!=null){
			holder.tvMsgManager.setText(bean.getQuestion());
			ProductNewsBean.CommentReplyModel comment = bean.getCommentReply();
			
			// Visibility is set in every branch because a recycled row may still show the previous
			// item's reply. The reply text is rendered as HTML.
			if(comment != null){
				String replyContent = comment.getReplyContent();
				if(StringUtil.isEmpty(replyContent)){
					holder.tvMsgMe.setVisibility(View.GONE);
				}else{
					holder.tvMsgMe.setVisibility(View.VISIBLE);
					holder.tvMsgMe.setText(Html.fromHtml(replyContent));
				}
			}else{
				holder.tvMsgMe.setVisibility(View.GONE);
			}
		}

		convertView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		// A refresh always restarts from page 1.
		mPageIndex=1;
		loadData(id);
		
	}


	@Override
	public void onPullLoadMore() {
		// Incremented before the request; the failure path in loadData undoes it.
		mPageIndex++;
		loadData(id);
	}
	
	class ViewHolder {
		public TextView tvMsgManager;
		public TextView tvMsgMe;

		public ViewHolder(View v) {
			tvMsgManager = (TextView) v.findViewById(R.id.tv_msgManager);
			tvMsgMe = (TextView) v.findViewById(R.id.tv_msgMe);
		}
	}


	@Override
	public void addHeaderView() {
			// Adds a centred, gray, full-width header row that has no text set.
			TextView textView = new TextView(getActivity());
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.font_gray));
			mListView.addHeaderView(textView);
	}
	
	/**
	 * Posts the user id, product id and text; a data value of 1 marks acceptance. On acceptance it
	 * clears the input, toggles the soft keyboard and restarts the list refresh. The server's
	 * message is shown whatever the result.
	 */
	private void blogMsg(String Content){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("UserId", ShareCookie.getUserId());
		param.put("ProductId", id);
		param.put("Content", Content);
		client.post(HttpUrl.getUrl("api/Product/SubmitProductQuestion"), param, "application/json",new HttpCallBack() {

			@Override
			public void onHttpStarted() {}

			@Override
			public void onHttpSuccess(Object data) {
				CommentEntity entity = (CommentEntity) data;
				int code = entity.getData();
				if(code == 1){
					etContext.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					mListView.startOnRefresh();
				}
				if(!StringUtil.isEmpty(entity.getMessage()))
					ToastUtil.showMessage(entity.getMessage());
			}

			@Override
			public void onHttpFailure(Exception e, String strMsg) {
				if(!StringUtil.isEmpty(strMsg))
					ToastUtil.showMessage(strMsg);
			}
		}, CommentEntity.class);
	}

}
