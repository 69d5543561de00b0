/*
 * Shows SKU values as radio buttons whose look comes from a ChooseState stored on each bean, and
 * remembers the bean the user checked as mCurrBean. Checking a button notifies the ChooseListener,
 * then notifyViews marks that bean CHECKED and the rest NORMAL. The overridden
 * notifyDataSetChanged restyles the buttons that getItemView saved on each bean instead of
 * rebuilding rows. mContext must be an Activity, since notifyViews posts through runOnUiThread.
 */
package com.android.scjr.daiweina.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.android.scjr.daiweina.bean.Product1SkusBean;
import com.android.scjr.zsgz.R;

public class SelectColorAndSizeAdapter2 extends SCSDBaseAdapter<Product1SkusBean> {
	/**
	 * DISABLED only disables the button; CHOOSED keeps a bean unchecked but selected, as
	 * notifyViews(false) sets it.
	 */
	public static enum ChooseState{
		DISABLED,
		CHECKED,
		NORMAL,
		CHOOSED
	}
	
	private ChooseListener mChooseListener ;
	private Product1SkusBean mCurrBean;
	
	public Product1SkusBean getmCurrBean() {
		return mCurrBean;
	}

	public void setmCurrBean(Product1SkusBean mCurrBean) {
		this.mCurrBean = mCurrBean;
	}


	public SelectColorAndSizeAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_pop_color_size2, null);
		final RadioButton rb = (RadioButton) view.findViewById(R.id.cb_name);
		Product1SkusBean bean = getItem(position);
		if (bean != null) {
			rb.setText(bean.getSKUStrValue());
			// The state is applied before the listener is attached, so a bean already CHECKED does
			// not fire onChoose while its row is built.
			refreshView(bean.getState(), rb);
			rb.setTag(bean);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Product1SkusBean bean = (Product1SkusBean) buttonView.getTag();
					if(isChecked){
						mCurrBean = bean;
						if(mChooseListener != null){
							mChooseListener.onChoose(bean, SelectColorAndSizeAdapter2.this);
						}
						// Unchecking the other buttons here fires their listeners with isChecked
						// false, which they ignore.
						notifyViews(true);
					}
				}
			});
			
		}
		// Keeps the latest button on the bean so notifyDataSetChanged can restyle it later.
		bean.setCheckBox(rb);
		return view;
	}
	
	
	public void notifyViews(boolean isCurr){
		if(isCurr == true){
			for (Product1SkusBean bean : mListData) {
				if(bean == mCurrBean){
					bean.setState(ChooseState.CHECKED);
				}else{
					bean.setState(ChooseState.NORMAL);
				}
			}
		}else{
			// With isCurr false only the current bean changes: a DISABLED one clears the
			// selection, and any other becomes CHOOSED.
			for (Product1SkusBean bean : mListData) {
				if(bean == mCurrBean){
					if(bean.getState() == ChooseState.DISABLED){
						mCurrBean = null;
					}else{
						bean.setState(ChooseState.CHOOSED);
					}
				}
			}
		}
		
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void notifyDataSetChanged() {
		for (Product1SkusBean bean : mListData) {
			if(bean.getCheckBox() == null){continue;}
			refreshView(bean.getState(), bean.getCheckBox());
		}
	}


	private void refreshView(ChooseState state, RadioButton rb) {
		// state must be non-null, since switching on a null enum throws NullPointerException.
		switch (state) {
			case DISABLED:
				rb.setEnabled(false);
				break;
			case CHECKED:
				rb.setEnabled(true);
				rb.setChecked(true);
				break;
			case NORMAL:
				rb.setEnabled(true);
				rb.setChecked(false);
				rb.setSelected(false);
				break;
			case CHOOSED:
				rb.setEnabled(true);
				rb.setChecked(false);
				rb.setSelected(true);
				break;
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
	
	public void setChooseListener(ChooseListener chooseListener) {
		this.mChooseListener = chooseListener;
	}
	
	public interface ChooseListener{
		void onChoose(Product1SkusBean chooseBean ,SelectColorAndSizeAdapter2 adapter);
	}
}
