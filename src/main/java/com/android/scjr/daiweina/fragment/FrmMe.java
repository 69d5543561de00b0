/*
 * Builds the account tab. onCreateView wires the title bar's settings icon and the entry rows to
 * onClick. onResume calls refreshViews, so the panel follows the login state held in ShareCookie
 * each time the tab comes back. When logged in, refreshViews fills the name, address and gender
 * from the stored user bean and sends four getOrderNum requests, and each callback shows or hides
 * the badge for its own order status. When logged out it shows the login/register panel and hides
 * all badges. onClick sends protected entries to ActLogin until the user is logged in, and
 * onActivityResult reacts to result codes from the screens it started.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActHome;
import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.act.ActLookThroughHistory;
import com.android.scjr.daiweina.act.ActMyCollect;
import com.android.scjr.daiweina.act.ActNewsCenter;
import com.android.scjr.daiweina.act.ActOrder;
import com.android.scjr.daiweina.act.ActReceiveAddress;
import com.android.scjr.daiweina.act.ActRegist;
import com.android.scjr.daiweina.act.ActSetting;
import com.android.scjr.daiweina.bean.LoginEntity;
import com.android.scjr.daiweina.bean.OrderNumBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.db.Area;
import com.android.scjr.daiweina.db.AssetsDatabaseManager;
import com.android.scjr.daiweina.db.City;
import com.android.scjr.daiweina.db.DbHelper;
import com.android.scjr.daiweina.db.Province;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

//我的
public class FrmMe extends SCJRBaseFragment implements View.OnClickListener {

	/**
	 * These view references are found in onCreateView and read later by refreshViews and the
	 * getOrderNum callbacks, so they are only usable after the view has been created.
	 */
	private TextView btnRegist, btnLogin, tvWaitPay, tvWaitReceive, tvCollect, tvLookThrough, tvService, tvWaitSend, tvCompleted, tvReceiveAddress, tvAddress, tvName,tvNewsCenter;
	private View vLoginRegist, vName, vAddress, vHotCall;
	private ImageView ivHead, ivGender;
	/**
	 * Badges over the four order-status entries; each shows a count only while the last request
	 * for its status returned a number above zero.
	 */
	private TextView tvWaitReceiveNum, tvWaitPayNum, tvCompletedNum, tvWaitSendNum;// 相关数量
	/**
	 * Replaced by a new DbHelper on each initCityCode call and closed at the end of that call, so
	 * it only holds the most recent helper.
	 */
	private DbHelper helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View _rootView = inflater.inflate(R.layout.fragment_me, container, false);

		// The settings icon's listener is this fragment; onClick recognises that tap by the view
		// id id_titie_rel_more, not by comparing with a field.
		mTitleBar = (AppTitleBar) _rootView.findViewById(R.id.id_titlebar);
		mTitleBar.setTitle(R.string.title_my_maket);
		mTitleBar.setMoreIcon(R.drawable.icon_setting);
		mTitleBar.setTitleIcon(0);
		mTitleBar.setMoreOnClickListener(this);

		tvService = (TextView) _rootView.findViewById(R.id.tv_service);
		// The service number comes from a string resource, and the hot-call row later dials
		// whatever text tvService shows.
		String phone = getResources().getString(R.string.phone);
		tvService.setText(StringUtil.getDefultString(phone));

		ivHead = (ImageView) _rootView.findViewById(R.id.iv_head);
		btnRegist = (TextView) _rootView.findViewById(R.id.btn_regist);
		btnLogin = (TextView) _rootView.findViewById(R.id.btn_login);
		tvWaitPay = (TextView) _rootView.findViewById(R.id.tv_waitPay);
		tvWaitReceive = (TextView) _rootView.findViewById(R.id.tv_waitReceive);
		tvWaitSend = (TextView) _rootView.findViewById(R.id.tv_waitSended);
		tvCompleted = (TextView) _rootView.findViewById(R.id.tv_completed);
		tvCollect = (TextView) _rootView.findViewById(R.id.tv_collected);
		tvLookThrough = (TextView) _rootView.findViewById(R.id.tv_lookThrough);
		tvReceiveAddress = (TextView) _rootView.findViewById(R.id.tv_receiveAddress);
		tvNewsCenter=(TextView) _rootView.findViewById(R.id.tv_newsCenter);

		tvWaitPayNum = (TextView) _rootView.findViewById(R.id.iv_waitPayNum);
		tvWaitSendNum = (TextView) _rootView.findViewById(R.id.iv_waitSendNum);
		tvWaitReceiveNum = (TextView) _rootView.findViewById(R.id.iv_waitReceiveNum);
		tvCompletedNum = (TextView) _rootView.findViewById(R.id.iv_completedNum);

		tvName = (TextView) _rootView.findViewById(R.id.tv_name);
		tvAddress = (TextView) _rootView.findViewById(R.id.tv_address);
		ivGender = (ImageView) _rootView.findViewById(R.id.iv_gender);
		vLoginRegist = _rootView.findViewById(R.id.layout_login_regist);
		vName = _rootView.findViewById(R.id.layout_name);
		vAddress = _rootView.findViewById(R.id.layout_address);
		vHotCall = _rootView.findViewById(R.id.layout_hot_call);

		// The badges and the name/address views get no listener, so only these entries react to
		// taps.
		btnRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvWaitPay.setOnClickListener(this);
		tvWaitReceive.setOnClickListener(this);
		tvWaitSend.setOnClickListener(this);
		tvCompleted.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		tvNewsCenter.setOnClickListener(this);
		tvLookThrough.setOnClickListener(this);
		tvReceiveAddress.setOnClickListener(this);
		vHotCall.setOnClickListener(this);

		return _rootView;
	}

	@Override
	public void onResume() {

		// Refreshing on every resume picks up a login or logout made in another screen while this
		// tab was in the background.
		refreshViews();

		super.onResume();
	}

	/**
	 * 根据是否登录显示UI
	 */
	private void refreshViews() {

		// Login flag and user bean both come from ShareCookie, so this method takes no arguments
		// and can be called again at any time; onResume and result code 1002 both call it.
		if (ShareCookie.isLoginAuth()) {
			vLoginRegist.setVisibility(View.GONE);
			vName.setVisibility(View.VISIBLE);
			vAddress.setVisibility(View.VISIBLE);
			LoginEntity.LoginBean bean = ShareCookie.getUserInfo();

			if (bean != null) {
				tvName.setText(bean.getUsername());// 昵称
				// Set back to visible before the county check, because an earlier refresh may have
				// hidden it.
				tvAddress.setVisibility(View.VISIBLE);
				// A county id of 0 hides the address line; any other id is turned into a
				// province-and-city string by initCityCode, which queries the local region
				// database.
				if (bean.getCounty() == 0) {
					tvAddress.setVisibility(View.GONE);// 地址
				} else {
					tvAddress.setText(initCityCode(bean.getCounty()));// 地址
				}

				tvAddress.setText(bean.getAddress());
				// gradeId: 0 不显示性别, 2 女, 其他 男
				ivGender.setVisibility(View.VISIBLE);
				// ivGender was made visible just above, so an icon hidden for gradeId 0 during an
				// earlier refresh shows again for other ids.
				if (bean.getGradeId() == 0) {
					ivGender.setVisibility(View.GONE);// 性别
				} else if (bean.getGradeId() == 2) {
					ivGender.setImageResource(R.drawable.icon_woman);
				} else {
					ivGender.setImageResource(R.drawable.icon_man);
				}
			}
			// These are four separate asynchronous requests that may finish in any order; each
			// callback touches only its own badge, so the badges update one by one.
			getOrderNum(ActOrder.OrderType.WaitPay);// 获取待付款数量
			getOrderNum(ActOrder.OrderType.WaitReceive);// 获取待取货数量
			getOrderNum(ActOrder.OrderType.Completed);// 获取已完成数量
			getOrderNum(ActOrder.OrderType.WaitSend);// 获取待发货数量
		} else {
			// 显示登陆注册界面
			vLoginRegist.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the space of the name and address rows in the
			// layout while logged out.
			vName.setVisibility(View.INVISIBLE);
			vAddress.setVisibility(View.INVISIBLE);

			// Badges are hidden directly here because no count requests are sent while logged out.
			tvWaitReceiveNum.setVisibility(View.GONE);
			tvWaitPayNum.setVisibility(View.GONE);
			tvCompletedNum.setVisibility(View.GONE);
			tvWaitSendNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// Each entry is matched by identity against the fields set in onCreateView. The order,
		// collection, history and address entries first check ShareCookie.isLoginAuth() and open
		// ActLogin instead when the user is not logged in.
		if (v == tvWaitPay) {
			// 待付款
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				Intent intent = new Intent(getActivity(), ActOrder.class);
				// The OrderType is passed under Constant.TAG, so one ActOrder screen serves all
				// four statuses.
				intent.putExtra(Constant.TAG, ActOrder.OrderType.WaitPay);
				startActivity(intent);
			}

		} else if (v == tvWaitSend) {
			// 待发货
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				Intent intent = new Intent(getActivity(), ActOrder.class);
				intent.putExtra(Constant.TAG, ActOrder.OrderType.WaitSend);
				startActivity(intent);
			}

		} else if (v == tvWaitReceive) {
			// 待收货
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				Intent intent = new Intent(getActivity(), ActOrder.class);
				intent.putExtra(Constant.TAG, ActOrder.OrderType.WaitReceive);
				startActivity(intent);
			}

		} else if (v == tvCompleted) {
			// 已完成
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				Intent intent = new Intent(getActivity(), ActOrder.class);
				intent.putExtra(Constant.TAG, ActOrder.OrderType.Completed);
				startActivity(intent);
			}

		} else if (v == tvCollect) {
			// 我的收藏
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				showActivity(ActMyCollect.class);
			}

		} else if (v == tvLookThrough) {
			// 浏览历史
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				Intent intent = new Intent(getActivity(), ActLookThroughHistory.class);
				// Started for a result so that this screen's result code reaches onActivityResult;
				// the request code 1000 itself is never checked there.
				startActivityForResult(intent, 1000);
			}
		} else if (v == tvReceiveAddress) {
			// 我的收货地址
			if (!ShareCookie.isLoginAuth()) {
				showActivity(ActLogin.class);

			} else {
				showActivity(ActReceiveAddress.class);
			}

		} else if (v == btnLogin) {
			// 登录
			Intent intent = new Intent(getActivity(), ActLogin.class);
			// 返回结果处理
			startActivityForResult(intent, 100);
		} else if (v == btnRegist) {
			// 注册
			showActivity(ActRegist.class);

		} else if (v.getId() == R.id.id_titie_rel_more) {
			// 设置
			showActivity(ActSetting.class);

		} else if (v == vHotCall) {
			// Dials the number exactly as displayed, trimmed of surrounding spaces.
			CommUtil.callPhone(getActivity(), tvService.getText().toString().trim());
		} else if (v==tvNewsCenter) {
			//消息中心
			showActivity(ActNewsCenter.class);
		}
	}

	/**
	 * 获取相关数量
	 * 
	 * @param type
	 */
	private void getOrderNum(final ActOrder.OrderType type) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		// Only the path prefix goes through HttpUrl.getUrl, and the user id and the type's order
		// status are appended after it. For example, user id 42 and status 1 give
		// getUrl("api/Order/GetMyOrderNumber/") + "42/1".
		String url = HttpUrl.getUrl("api/Order/GetMyOrderNumber/") + ShareCookie.getUserId() + "/" + type.getOrderStatus();
		// The response is parsed into an OrderNumBean, the class passed as the last argument, and
		// handed to onHttpSuccess as data.
		client.get(url, null, "application/json", new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object data) {

				// A response can arrive after the tab has been hidden or its view torn down;
				// isVisible() skips the update then, leaving the badges unchanged until the next
				// refresh.
				if (isVisible()) {

					OrderNumBean bean = (OrderNumBean) data;

					// A count above zero shows the badge with that number, so a getData() of 3
					// shows "3"; a null bean or a count of 0 goes to the else branch and hides the
					// badge.
					if (bean != null && bean.getData() > 0) {

						switch (type) {

						case WaitPay:
							tvWaitPayNum.setVisibility(View.VISIBLE);
							tvWaitPayNum.setText(String.valueOf(bean.getData()));

							break;
						case WaitSend:
							tvWaitSendNum.setVisibility(View.VISIBLE);
							tvWaitSendNum.setText(String.valueOf(bean.getData()));
							break;

						case WaitReceive:
							tvWaitReceiveNum.setVisibility(View.VISIBLE);
							tvWaitReceiveNum.setText(String.valueOf(bean.getData()));

							break;

						case Completed:
							tvCompletedNum.setVisibility(View.VISIBLE);
							tvCompletedNum.setText(String.valueOf(bean.getData()));

							break;
						}

					} else {

						switch (type) {

						case WaitPay:
							tvWaitPayNum.setVisibility(View.GONE);

							break;
						case WaitSend:
							tvWaitSendNum.setVisibility(View.GONE);
							break;

						case WaitReceive:
							tvWaitReceiveNum.setVisibility(View.GONE);

							break;

						case Completed:
							tvCompletedNum.setVisibility(View.GONE);

							break;
						}
					}
				}
			}

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpFailure(Exception error, String msg) {

				// A failed request hides the badge for its type instead of keeping an old count.
				if (isVisible()) {

					switch (type) {

					case WaitPay:
						tvWaitPayNum.setVisibility(View.GONE);

						break;
					case WaitSend:
						tvWaitSendNum.setVisibility(View.GONE);
						break;

					case WaitReceive:
						tvWaitReceiveNum.setVisibility(View.GONE);

						break;

					case Completed:
						tvCompletedNum.setVisibility(View.GONE);

						break;
					}
				}
			}
		}, OrderNumBean.class);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resultCode is checked, so any started screen that returns 1001 or 1002 triggers
		// these branches whatever its request code. The 1001 branch casts the host to ActHome and
		// throws ClassCastException under any other activity.
		if (resultCode == 1001) {
			// 去逛逛
			((ActHome) getActivity()).goShopping();
		} else if (resultCode == 1002) {
			// 返回刷新
			refreshViews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 根据区县ID查询省、市名称
	 */
	private String initCityCode(int coutyId) {

		// The asset database manager is prepared with the application context before the region
		// tables are read through a new DbHelper.
		AssetsDatabaseManager.initManager(getActivity().getApplicationContext());
		// 获取管理对象，因为数据库需要通过管理对象才能够获取
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		// 通过管理对象获取数据库
		mg.getDatabase("ormlite.db");
		helper = new DbHelper(getActivity());
		String cityName = "";// 城市
		String prName = "";// 省
		try {
			Dao<Province, Integer> dataPro = helper.getProvinceDao();
			Dao<City, Integer> daoCityD = helper.getCityDao();
			Dao<Area, Integer> daoAreaD = helper.getAreaDao();
			// Only the first row of each query is used. The province is looked up only when the
			// city row exists, so a missing area or city leaves both names empty.
			List<Area> listArea = daoAreaD.queryForEq("areaId", coutyId);
			if (listArea != null && listArea.size() > 0) {
				Area arBean = listArea.get(0);
				int cityId = arBean.getCityId();
				int prId = arBean.getProvinceId();
				arBean.getAreaName();

				List<City> cityList = daoCityD.queryForEq("cityId", cityId);
				if (cityList != null && cityList.size() > 0) {
					City cityBean = cityList.get(0);
					cityName = cityBean.getCityName();

					List<Province> prList = dataPro.queryForEq("provinceId", prId);
					if (prList != null && prList.size() > 0) {
						Province prBean = prList.get(0);
						prName = prBean.getProvinceName();
					}
				}
			}

		} catch (SQLException e) {
			// On SQLException the stack trace is printed and whatever names were found so far are
			// returned.
			e.printStackTrace();
		}
		// Still reached after a caught SQLException, since the catch does not rethrow.
		helper.close();
		// Joins province, two spaces, then city, so province P and city C give "P  C"; when no
		// area matches, the result is just the two spaces.
		StringBuffer sb = new StringBuffer();
		sb.append(prName);
		sb.append("  ");
		sb.append(cityName);
		return sb.toString();
	}
}
