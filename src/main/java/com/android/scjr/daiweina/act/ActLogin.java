/*
 * Login screen offering account-and-password login and third-party login through ShareSDK with QQ
 * zone or Sina Weibo. Password login checks the account and the password, then posts them to
 * api/Account/Login. Third-party login calls authorize on a platform,
 * CustomAuthListener.onComplete reads the platform user, and doThirdLogin posts that user to
 * api/Account/ExternalLogin. On success both paths set the login flag, store the user and a
 * BaseToken in ShareCookie, and give the access token to HttpClientAsync. An already logged-in
 * user is sent straight back by onCreate.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.bean.LoginEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.HashMap;

/**
 * 登录界面
 */
public class ActLogin extends SCJRBaseActivity implements
		android.view.View.OnClickListener {

	private EditText etAccount;
	private EditText etPwd;
	private TextView tvForgotPwd;
	private Button btnLogin;
	private Button btnQQ;
	private Button btnSina;
	/**
	 * Both platform handles are fetched in initView and then shared by onClick, doThirdLogin and
	 * CustomAuthListener.
	 */
	private Platform mQQPlatform;
	private Platform mSinaPlatform;
	private ImageView ivClear;
	private ImageView ivClearPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A logged-in user gets no layout; finish is called before any view exists.
		if (ShareCookie.isLoginAuth()) {
			finish();
		} else {
			setContentView(R.layout.layout_login);
			initView();
		}
	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		mTitleBar.setTitle(R.string.title_login);
		mTitleBar.setMoreText(getString(R.string.title_regist));
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setIconOnClickListener(this);
		mTitleBar.setMoreOnClickListener(this);

		etAccount = (EditText) findViewById(R.id.et_account);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		tvForgotPwd = (TextView) findViewById(R.id.tv_forgotPwd);

		btnLogin = (Button) findViewById(R.id.btn_login);

		btnQQ = (Button) findViewById(R.id.btn_QQ);
		btnSina = (Button) findViewById(R.id.btn_sina);

		ivClear = (ImageView) findViewById(R.id.iv_clear);
		// Both clear icons start hidden, and the TextWatchers below show each one only while its
		// field has text.
		ivClear.setVisibility(View.GONE);
		ivClear.setOnClickListener(this);

		ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		ivClearPwd.setVisibility(View.GONE);
		ivClearPwd.setOnClickListener(this);

		tvForgotPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnSina.setOnClickListener(this);

		mQQPlatform = ShareSDK.getPlatform(ActLogin.this, QZone.NAME);
		mSinaPlatform = ShareSDK.getPlatform(ActLogin.this, SinaWeibo.NAME);

		// The account field is filled from the saved user only when that username is a phone
		// number or an email, so names from third-party logins are not shown.
		LoginEntity.LoginBean user = ShareCookie.getUserInfo();

		etAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() < 1) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() < 1) {
					ivClearPwd.setVisibility(View.GONE);
				} else {
					ivClearPwd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if (user != null) {
			if (CommUtil.isMobileNO(user.getUsername())
					|| CommUtil.checkEmail(user.getUsername())) {
				etAccount.setText(user.getUsername());
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Views owned by this activity are matched by reference, but the title bar parts are
		// matched by id because they live inside AppTitleBar.
		if (v == tvForgotPwd) {
			Intent intent = new Intent(ActLogin.this,
					ActOperatePassword.class);
			intent.putExtra(Constant.TAG,
					ActOperatePassword.OperatePwdType.RESET);
			startActivity(intent);
		} else if (v.getId() == R.id.id_titie_rel_more) {
			showActivity(ActRegist.class, false);
		} else if (v.getId() == R.id.id_navigation_icon) {
			onBackPressed();
		} else if (v == btnLogin) {
			doLogin();
		} else if (v == btnQQ) {
			// Any stored authorization is dropped before authorize. The waiting dialog shown here
			// is closed by the listener callbacks or by doThirdLogin's response.
			mQQPlatform.removeAccount();
			showWaitingDialog();
			mQQPlatform.setPlatformActionListener(new CustomAuthListener(false));
			mQQPlatform.authorize();
		} else if (v == btnSina) {
			mSinaPlatform.removeAccount();
			showWaitingDialog();
			// true marks Sina, so the listener reads the user from the matching platform and
			// clears the matching account.
			mSinaPlatform.setPlatformActionListener(new CustomAuthListener(true));
			mSinaPlatform.authorize();
		} else if (v == ivClear) {
			etAccount.setText("");
			etAccount.requestFocus();
		} else if (v == ivClearPwd) {
			etPwd.setText("");
			etPwd.requestFocus();
		}
	}

	private void doLogin() {
		// Both values are trimmed, so leading and trailing spaces in the password are not sent.
		String account = etAccount.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();

		// The account is checked before the password, and either failure returns before any
		// request or waiting dialog.
		if (!CommUtil.checkAccount(account)) {
			ToastUtil.showMessage(R.string.text_input_tel_or_email);
			return;
		}

		if (!CommUtil.checkPwd(pwd)) {
			ToastUtil.showMessage(R.string.text_check_pwd);
			return;
		}

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("UserName", account);
		params.put("Password", pwd);

		// onHttpStarted shows the waiting dialog, and both the success and failure callbacks
		// dismiss it.
		client.post(HttpUrl.getUrl("api/Account/Login"), params,
				"application/json", new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						LoginEntity entity = (LoginEntity) obj;
						LoginEntity.LoginBean bean = entity.getData();
						if (null != bean) {
							ShareCookie.setLoginAuth(true);
							ShareCookie.saveUserInfo(entity.getData());

							BaseToken mBaseToken = new BaseToken();

							mBaseToken.setAccessToken(bean.getAccessToken());

							mBaseToken.setTokenType(bean.getTokenType());

							// The issue time is the device clock at the moment of the response,
							// kept with ExpiresIn in the saved token.
							mBaseToken.setIssued(System.currentTimeMillis());

							mBaseToken.setExpiresIn(bean.getExpiresIn());

							ShareCookie.saveUserInfo(bean);
							ShareCookie.saveTokenInfo(mBaseToken);
							// Requests made later through HttpClientAsync use this access token.
							HttpClientAsync.setmToken(bean.getAccessToken());
							ToastUtil.showMessage(R.string.text_login_success);
							// Password login returns with onBackPressed, while third-party login
							// sets result 1002 and finishes.
							onBackPressed();
						} else {
							ToastUtil.showMessage(R.string.text_login_fail);
						}
					}

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						dismissWaitingDialog();
						if (!TextUtils.isEmpty(msg))
							ToastUtil.showMessage(msg);
						else
							ToastUtil.showMessage(R.string.text_login_fail);
					}

				}, LoginEntity.class);
	}

	private void doThirdLogin(String openId, String name, String sex,
			final String userFrom) {
		// Only "m" maps to "1"; any other value, including null, maps to "2".
		String mGender = TextUtils.equals(sex, "m") ? "1" : "2";
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("OpenId", openId);
		params.put("Name", name);
		params.put("Gender", mGender);
		params.put("UserFrom", userFrom);

		client.post(HttpUrl.getUrl("api/Account/ExternalLogin"), params, "application/json",
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog();
						LoginEntity entity = (LoginEntity) obj;
						LoginEntity.LoginBean bean = entity.getData();
						if (null != bean) {
							ShareCookie.setLoginAuth(true);
							ShareCookie.saveUserInfo(entity.getData());

							BaseToken mBaseToken = new BaseToken();

							mBaseToken.setAccessToken(bean.getAccessToken());

							mBaseToken.setTokenType(bean.getTokenType());

							mBaseToken.setIssued(System.currentTimeMillis());

							mBaseToken.setExpiresIn(bean.getExpiresIn());

							ShareCookie.saveUserInfo(bean);
							ShareCookie.saveTokenInfo(mBaseToken);
							HttpClientAsync.setmToken(bean.getAccessToken());
							ToastUtil.showMessage(R.string.text_login_success);
							// Result code 1002 tells the calling activity that a third-party login
							// succeeded.
							setResult(1002);
							finish();
						} else {
							// When the response has no user data, the account of the platform that
							// supplied userFrom is cleared.
							if (TextUtils.equals(userFrom, "1")) {
								mQQPlatform.removeAccount();
							} else {
								mSinaPlatform.removeAccount();
							}
							ToastUtil.showMessage(R.string.text_login_fail);
						}
					}

					@Override
					public void onHttpFailure(Exception error, String msg) {
						// On a request failure the stored platform account is likewise cleared
						// before the error is shown.
						if (TextUtils.equals(userFrom, "1")) {
							mQQPlatform.removeAccount();
						} else {
							mSinaPlatform.removeAccount();
						}
						dismissWaitingDialog();
						if (!TextUtils.isEmpty(msg))
							ToastUtil.showMessage(msg);
						else
							ToastUtil.showMessage(R.string.text_login_fail);
					}
				}, LoginEntity.class);
	}

	/**
	 * Receives the ShareSDK authorization result for one platform. The UI work in each callback is
	 * wrapped in runOnUiThread.
	 */
	public class CustomAuthListener implements PlatformActionListener {
		private boolean isSina;

		public CustomAuthListener(boolean isSina) {
			this.isSina = isSina;
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitingDialog();
					Toast.makeText(ActLogin.this, R.string.text_login_fail,
							Toast.LENGTH_LONG).show();
				}
			});
			// Clearing the platform account happens on the callback's own thread, outside the
			// Runnable.
			if (isSina) {
				mSinaPlatform.removeAccount();
			} else {
				mQQPlatform.removeAccount();
			}
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String openId;
					String name;
					String gender;
					String userFrom;
					// userFrom: "1" = QQ, "2" = Sina Weibo
					if (!isSina) {
						// The user id, name and gender come from the platform's stored user data
						// rather than from the res map.
						openId = mQQPlatform.getDb().getUserId();
						name = mQQPlatform.getDb().getUserName();
						gender = mQQPlatform.getDb().getUserGender();
						userFrom = "1";
					} else {
						openId = mSinaPlatform.getDb().getUserId();
						name = mSinaPlatform.getDb().getUserName();
						gender = mSinaPlatform.getDb().getUserGender();
						userFrom = "2";
					}
					doThirdLogin(openId, name, gender, userFrom);
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// Cancelling only closes the waiting dialog and leaves the platform account untouched.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitingDialog();
				}
			});
		}
	}
}
