/*
 * Acts as the app's main screen: a bottom bar of four tabs, each swapping a fragment into one
 * container, plus a version check and a double-press exit. Tab taps go through onClick, which
 * updates the highlight via setSelected and changeBg and shows the page via turnToFragment.
 * goShopping lets other code select the market tab the same way. On creation the version request
 * is sent and the market tab is shown first, and ShareSDK is stopped both on exit and in
 * onDestroy.
 */
package com.android.scjr.daiweina.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.scjr.daiweina.bean.VersionEntity;
import com.android.scjr.daiweina.fragment.FrmClassify;
import com.android.scjr.daiweina.fragment.FrmMarket;
import com.android.scjr.daiweina.fragment.FrmMe;
import com.android.scjr.daiweina.fragment.FrmShoppingCart;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ApplicationUtil;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

/**
 *
 * <首页>
 */
public class ActHome extends SCJRBaseActivity implements View.OnClickListener {

	private ImageView iv_home, iv_classify, iv_shoppingcart, iv_me;
	private TextView tv_market, tv_classify, tv_shoppingcart, tv_me;
	private LinearLayout ll_market, ll_classify, ll_shoppingcart, ll_me;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows it.
	 */
	private long mExitTime;
	private int mCurrPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		initView();
	}

	private void initView() {
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_classify = (ImageView) findViewById(R.id.iv_classify);
		iv_shoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
		iv_me = (ImageView) findViewById(R.id.iv_me);

		tv_market = (TextView) findViewById(R.id.tv_market);
		tv_classify = (TextView) findViewById(R.id.tv_classify);
		tv_shoppingcart = (TextView) findViewById(R.id.tv_shoppingcart);
		tv_me = (TextView) findViewById(R.id.tv_me);

		ll_market = (LinearLayout) findViewById(R.id.ll_market);
		ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
		ll_shoppingcart = (LinearLayout) findViewById(R.id.ll_shoppingcart);
		ll_me = (LinearLayout) findViewById(R.id.ll_me);
		ll_market.setOnClickListener(this);
		ll_classify.setOnClickListener(this);
		ll_shoppingcart.setOnClickListener(this);
		ll_me.setOnClickListener(this);
		// The version check is asynchronous, so the market fragment is shown without waiting for
		// it.
		updateVersion();
		showFragment();

	}

	private void showFragment() {
		turnToFragment(FrmMarket.class);
		setSelected(R.id.ll_market);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_market:
			// Each tab first dismisses any waiting dialog left showing by the previous page, then
			// records, highlights and shows its own page.
			dismissWaitingDialog();
			mCurrPage = R.id.ll_market;
			setSelected(R.id.ll_market);
			turnToFragment(FrmMarket.class);
			break;
		case R.id.ll_classify:
			dismissWaitingDialog();
			mCurrPage = R.id.ll_classify;
			setSelected(R.id.ll_classify);
			turnToFragment(FrmClassify.class);
			break;
		case R.id.ll_shoppingcart:
			dismissWaitingDialog();
			mCurrPage = R.id.ll_shoppingcart;
			setSelected(R.id.ll_shoppingcart);
			turnToFragment(FrmShoppingCart.class);
			break;
		case R.id.ll_me:
			dismissWaitingDialog();
			mCurrPage = R.id.ll_me;
			setSelected(R.id.ll_me);
			turnToFragment(FrmMe.class);
			break;
		}
	}

	/**
	 * 设置选中状态
	 */
	private void setSelected(int id) {
		// Resets all four tabs to the normal icon and white text so changeBg only has to highlight
		// the chosen one; an unknown id leaves every tab unhighlighted.
		iv_home.setImageResource(R.drawable.ic_home);
		iv_classify.setImageResource(R.drawable.ic_classify);
		iv_shoppingcart.setImageResource(R.drawable.ic_shopping);
		iv_me.setImageResource(R.drawable.ic_me);
		tv_market.setTextColor(getResources().getColor(R.color.font_white));
		tv_classify.setTextColor(getResources().getColor(R.color.font_white));
		tv_shoppingcart.setTextColor(getResources().getColor(R.color.font_white));
		tv_me.setTextColor(getResources().getColor(R.color.font_white));
		changeBg(id);
	}

	/**
	 * 改变图片和字体颜色
	 */
	private void changeBg(int id) {
		switch (id) {
		case R.id.ll_market:
			iv_home.setImageResource(R.drawable.ic_home1);
			tv_market.setTextColor(getResources().getColor(R.color.home_buttom));
			break;
		case R.id.ll_classify:
			iv_classify.setImageResource(R.drawable.ic_classify1);
			tv_classify.setTextColor(getResources().getColor(R.color.home_buttom));
			break;
		case R.id.ll_shoppingcart:
			iv_shoppingcart.setImageResource(R.drawable.ic_shopping1);
			tv_shoppingcart.setTextColor(getResources().getColor(R.color.home_buttom));
			break;
		case R.id.ll_me:
			iv_me.setImageResource(R.drawable.ic_me1);
			tv_me.setTextColor(getResources().getColor(R.color.home_buttom));
			break;
		}
	}

	public void goShopping() {
		// performClick runs the same onClick path as a user tap on the market tab.
		ll_market.performClick();
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A press at 10,000 ms shows the toast, and one at 11,500
		// ms (1,500 ms later) schedules the exit. A press at 12,500 ms instead (2,500 ms later)
		// would show the toast again and restart the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtil.showMessage(getStringValue(R.string.toast_exsit_app));
			mExitTime = System.currentTimeMillis();
		} else {
			// The exit and the ShareSDK shutdown run 500 ms later on this thread's looper.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					StringUtil.onExit(ActHome.this);
					ShareSDK.stopSDK(ActHome.this);
				}
			}, 500);
		}
	}

	@Override
	protected void onDestroy() {

		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void turnToFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
		boolean isFragmentExist = true;
		// Fragments are looked up by tag, which is the class's simple name when called through the
		// one-argument overload, so each tab reuses a single instance.
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			isFragmentExist = false;
			try {
				fragment = fragmentClass.newInstance();
				fragment.setArguments(new Bundle());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Tapping the tab already shown finds its fragment added, and nothing happens.
		if (!fragment.isAdded()) {
			// Extra arguments are merged into the fragment's existing Bundle rather than replacing
			// it.
			if (args != null && !args.isEmpty()) {
				fragment.getArguments().putAll(args);
			}
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
			// A fragment already known to the manager keeps its tag; a new one is registered under
			// the tag so later lookups find it.
			if (isFragmentExist)
				ft.replace(R.id.fm_content, fragment);
			else
				ft.replace(R.id.fm_content, fragment, tag);
			// Each switch goes on the back stack under its tag, with fade animations both forward
			// and on pop.
			ft.addToBackStack(tag);
			ft.commit();
		}
	}

	private void turnToFragment(Class<? extends Fragment> fragmentClass) {
		turnToFragment(getSupportFragmentManager(), fragmentClass, fragmentClass.getSimpleName(), null);
	}

	private void updateVersion() {

		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(HttpUrl.getUrl("api/Setting/CheckNewVersion"), null, "application/json", new HttpCallBack() {
			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object response) {
				VersionEntity entity = (VersionEntity) response;
				// Only a non-null info bean is checked. A server version id strictly greater than
				// the installed version code prompts the user, e.g. 6 against an installed 5,
				// while equal ids do nothing.
				VersionEntity.AppInfoBean bean = entity.getData();
				if (bean != null) {
					int code = bean.getVersionId();
					int localVersionCode = ApplicationUtil.getVersionCode(ActHome.this);
					if (localVersionCode < code) {
						builderDialog(bean);
					}
				}
			}

			// A failed check is ignored and the screen continues as normal.
			@Override
			public void onHttpFailure(Exception exception, String message) {

			}

		}, VersionEntity.class);

	}

	private void builderDialog(final VersionEntity.AppInfoBean bean) {
		AlertDialog.Builder factory = new AlertDialog.Builder(this);
		factory.setTitle("检测到新版本");
		factory.setMessage(StringUtil.getDefultString(bean.getVersionDescription()));
		factory.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirm hands the download URL to an app that handles ACTION_VIEW; cancel only
				// closes the dialog.
				Uri mUri = Uri.parse(bean.getDownloadUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
				startActivity(intent);
			}
		});
		factory.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		factory.create().show();
	}

}
