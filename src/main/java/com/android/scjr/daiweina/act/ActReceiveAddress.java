/*
 * Lists the current user's delivery addresses from the server and lets the user add, edit or
 * delete them. When the screen is opened with the "formOrder" extra, tapping a row hands that
 * address back to the caller. Pull-to-refresh, load-more, a successful delete and result code 8888
 * from the edit screen all go through loadData, which always fetches the whole list. Each row
 * turns its county id into province, city and area names through the local ormlite.db. Deletion
 * runs through DeleteAddressDialog, which is given deleteHandler; the handler takes msg.what as
 * the address id and passes it to delete.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.AddressEntity;
import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.db.Area;
import com.android.scjr.daiweina.db.AssetsDatabaseManager;
import com.android.scjr.daiweina.db.City;
import com.android.scjr.daiweina.db.DbHelper;
import com.android.scjr.daiweina.db.Province;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.DeleteAddressDialog;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 收货地址
 * 
 */
public class ActReceiveAddress extends
		SCJRListActivity<AddressEntity.AddressBean> implements
		PullListView.PullListViewListener, View.OnClickListener
{
	/**
	 * Not kept open: initCityCode creates a new helper and closes it on every call, so it is valid
	 * only inside that method.
	 */
	private DbHelper helper;
	private boolean isFromOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView()
	{
		mTitleBar.setTitle(R.string.title_receive_address);
		mTitleBar.setMoreIcon(R.drawable.icon_add);
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setIconOnClickListener(this);
		mTitleBar.setMoreOnClickListener(this);

		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setPullListener(this);
		// onCreate has no direct loadData call, so this refresh start is what begins the first
		// fetch.
		mListView.startOnRefresh();

		// Only the presence of the extra matters, and its value is ignored; the key is spelled
		// "formOrder".
		if (getIntent().hasExtra("formOrder"))
		{
			isFromOrder = true;
		}
	}

	private void loadData()
	{
		HttpClientAsync client = HttpClientAsync.getInstance();
		// The user id is appended straight to the path, no query parameters are sent, and the
		// reply is parsed as AddressEntity.
		client.get(
				HttpUrl.getUrl("api/Addresses/GetAddresses/")
						+ ShareCookie.getUserId(), null, "application/json",
				new HttpCallBack()
				{

					@Override
					public void onHttpSuccess(Object result)
					{
						// Both finish calls run because either a refresh or a load-more gesture
						// may have started the request.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
						AddressEntity entity = (AddressEntity) result;
						// A null or empty list only shows a toast and leaves the rows already in
						// the adapter untouched; delete relies on this when it clears the last row
						// itself.
						if (entity != null && entity.getData() != null
								&& entity.getData().size() > 0)
						{
							mAdapter.putData(entity.getData(), entity.getData().size()); // the whole list: nothing more to load
						} else
						{
							ToastUtil.showMessage(R.string.text_no_data);
						}
					}

					@Override
					public void onHttpStarted()
					{

					}

					@Override
					public void onHttpFailure(Exception e, String message)
					{
						if (!TextUtils.isEmpty(message))
						{
							ToastUtil.showMessage(message);
						} else
						{
							ToastUtil.showMessage(R.string.text_get_data_fail);
						}

						// On failure the list is emptied, so stale addresses are not shown after a
						// failed reload.
						mListData.clear();
						mAdapter.notifyDataSetChanged();

						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}
				}, AddressEntity.class);
	}

	@Override
	public void onPullRefresh()
	{
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore()
	{
		mPageIndex++;
		loadData();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Rows are recycled: a fresh row is inflated and its ViewHolder is stored as the tag, and
		// a reused row reads the holder back from the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_receive_address, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the row-click listener below can return this exact address.
		final AddressEntity.AddressBean bean = mAdapter.getItem(position);

		// 根据地区编码，区县Id
		holder.tvArea.setText(initCityCode(bean.getShipToCounty()));
		holder.tvAddress.setText(bean.getShipToAddress());
		holder.tvName.setText(bean.getShipName());
		holder.tvTel.setText(bean.getCellPhone());

		// The address rides on the view's tag, so the click handler edits the item bound at click
		// time.
		holder.tvEdit.setTag(bean);
		holder.tvEdit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AddressEntity.AddressBean b = (AddressEntity.AddressBean) v
						.getTag();
				Intent intent = new Intent(ActReceiveAddress.this,
						ActEditAddress.class);
				intent.putExtra(Constant.TAG,
						ActEditAddress.AddressType.EDIT);
				intent.putExtra(Constant.OBJECT, b);
				// The request code is not checked on return; onActivityResult reloads only on
				// result code 8888.
				startActivityForResult(intent, 0);
			}
		});

		holder.tvDelete.setTag(bean);
		holder.tvDelete.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AddressEntity.AddressBean bean = (AddressEntity.AddressBean) v
						.getTag();
				// The dialog receives both the address and deleteHandler, and the actual deletion
				// happens only when the handler receives a message.
				new DeleteAddressDialog(ActReceiveAddress.this, deleteHandler,
						bean).show();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Without the "formOrder" extra, tapping a row does nothing.
				if (isFromOrder)
				{
					Intent intent = new Intent();
					intent.putExtra(Constant.TAG, bean);

					// The chosen address is stored for the current user before the result is
					// returned.
					ShareCookie.saveAddressInfo(bean,ShareCookie.getUserId());
					// save to cookie
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.id_titie_rel_more)
		{
			// The limit is an exact count of five. With four rows the edit screen opens; with five
			// the toast is shown instead.
			if(mAdapter.getCount()==5)
			{
				ToastUtil.showMessage("收货地址最多可以添加五条");
			}
			else{
				Intent intent = new Intent(this, ActEditAddress.class);
				intent.putExtra(Constant.TAG,
						ActEditAddress.AddressType.ADD);
				startActivityForResult(intent, 0);
			}
			
		} else
			if (v.getId() == R.id.id_navigation_icon)
		{
			onBackPressed();
		}
	}

	class ViewHolder
	{
		public TextView tvEdit, tvDelete, tvArea, tvAddress, tvName, tvTel;

		public ViewHolder(View v)
		{
			tvEdit = (TextView) v.findViewById(R.id.tv_edit);
			tvDelete = (TextView) v.findViewById(R.id.tv_delete);
			tvArea = (TextView) v.findViewById(R.id.tv_area);
			tvAddress = (TextView) v.findViewById(R.id.tv_address);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvTel = (TextView) v.findViewById(R.id.tv_tel);
		}
	}

	/**
	 * Created while the activity is constructed, so it binds to the main thread's looper and
	 * handleMessage runs on the UI thread.
	 */
	private Handler deleteHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			delete(msg.what);
		}

	};

	private void delete(int id)
	{
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("AddressId", id);
		client.post(HttpUrl.getUrl("api/Addresses/DeleteAddress"), params,
				"application/json", new HttpCallBack()
				{

					@Override
					public void onHttpSuccess(Object result)
					{
						dismissWaitingDialog();
						ToastUtil.showMessage(R.string.text_action_success);
						// Example: with one row left, a successful delete empties the list first.
						// Otherwise the reload would return no data, which keeps old rows, and the
						// deleted address would stay visible.
						if (mAdapter.getCount() == 1)
						{
							mListData.clear();
							mAdapter.notifyDataSetChanged();
						}
						mPageIndex = 1;
						loadData();
					}

					@Override
					public void onHttpStarted()
					{
						showWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message)
					{
						dismissWaitingDialog();
						if (!TextUtils.isEmpty(message))
						{
							ToastUtil.showMessage(message);
						} else
						{
							ToastUtil.showMessage(R.string.text_action_fail);
						}
					}
				}, BaseEntity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 8888 triggers a reload. Other results, including RESULT_OK, leave the
		// list as it is.
		if (resultCode == 8888)
		{
			mPageIndex  = 1;
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the county id to an area row, then looks up the city by the area's cityId and the
	 * province by the area's provinceId. It returns province, city and area names joined in that
	 * order. The province is looked up only when the city is found, so a missing city yields the
	 * area name alone. A missing area, or a SQLException, yields "".
	 */
	private String initCityCode(int countyId)
	{
		String s = "";
		AssetsDatabaseManager.initManager(getApplicationContext());
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		// The returned database is not kept, and this call comes before DbHelper is opened.
		mg.getDatabase("ormlite.db");
		helper = new DbHelper(this);
		try
		{
			Dao<Province, Integer> dataPro = helper.getProvinceDao();
			Dao<City, Integer> daoCityD = helper.getCityDao();
			Dao<Area, Integer> daoAreaD = helper.getAreaDao();
			List<Area> listArea = daoAreaD.queryForEq("areaId", countyId);
			String arName = "";
			String cityName = "";
			String prName = "";
			if (listArea != null && listArea.size() > 0)
			{
				Area arBean = listArea.get(0);
				int cityId = arBean.getCityId();
				int prId = arBean.getProvinceId();
				arName = arBean.getAreaName();
				List<City> cityList = daoCityD.queryForEq("cityId", cityId);
				if (cityList != null && cityList.size() > 0)
				{
					City cityBean = cityList.get(0);
					cityName = cityBean.getCityName();

					List<Province> prList = dataPro.queryForEq("provinceId",
							prId);
					if (prList != null && prList.size() > 0)
					{
						Province prBean = prList.get(0);
						prName = prBean.getProvinceName();
					}
				}
			}
			// Names are joined with no separator between them.
			StringBuffer sb = new StringBuffer();
			sb.append(prName);
			sb.append(cityName);
			sb.append(arName);
			s = sb.toString();
		} catch (SQLException e)
		{
			// 查询失败时返回空字符串
		}
		// Closed after the catch, so it also runs when a query throws.
		helper.close();
		return s;
	}

}
