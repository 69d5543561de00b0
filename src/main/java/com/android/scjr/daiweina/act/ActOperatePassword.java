/*
 * Handles two password flows on one screen, chosen by an OperatePwdType passed as a serializable
 * extra under Constant.TAG. FORGOT hides the reset layout and RESET hides the forgot layout. The
 * sure button sends the request for the current type. Both requests are asynchronous: a waiting
 * dialog opens when the request starts and closes on success or failure. A reset posts UserName,
 * NewPassword and answer to api/Member/ResetPassword and closes the screen on success. The title
 * bar's back icon leaves the screen and its extra action opens registration. A clear icon next to
 * the account field empties it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class ActOperatePassword extends SCJRBaseActivity implements View.OnClickListener {

	/**
	 * Selects which layout stays visible and which request the sure button sends.
	 */
	public enum OperatePwdType {
		FORGOT, RESET
	}

	private OperatePwdType mOperatePwdType;

	private TextView tvQuestion;
	private EditText etAccount;
	private EditText etAnswer;

	private ImageView ivDownList;

	private EditText etNewPwd, etRePwd;

	private LinearLayout llForgotPwd, llResetPwd;

	private Button btnSure;

	private ImageView ivClear;


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.scjr.zsgz.SCJRBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_operate_pwd);

		initView();

	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);

		mTitleBar.setTitleIcon(R.drawable.icon_back);

		mTitleBar.setIconOnClickListener(this);

		// The extra action on the title bar opens the registration screen; onClick handles it.
		mTitleBar.setMoreText(getString(R.string.title_regist));

		mTitleBar.setMoreOnClickListener(this);

		llForgotPwd = (LinearLayout) findViewById(R.id.layout_forgotPwd);
		llResetPwd = (LinearLayout) findViewById(R.id.layout_resetPwd);

		etAccount = (EditText) findViewById(R.id.et_account);
		etAnswer = (EditText) findViewById(R.id.et_answer_reset);

		etNewPwd = (EditText) findViewById(R.id.et_pwd);

		etRePwd = (EditText) findViewById(R.id.et_rePwd);

		tvQuestion = (TextView) findViewById(R.id.tv_question);

		btnSure = (Button) findViewById(R.id.btn_sure);

		ivClear = (ImageView) findViewById(R.id.iv_clear);
		// Hidden until the account field has text; the watcher added below keeps it in step with
		// the field.
		ivClear.setVisibility(View.GONE);

		ivClear.setOnClickListener(this);

		btnSure.setOnClickListener(this);

		Intent intent = getIntent();

		// Without the extra the screen closes, and the return stops the switch below from running
		// on a null enum, which would throw NullPointerException.
		if (intent != null && intent.hasExtra(Constant.TAG)) {
			mOperatePwdType = (OperatePwdType)intent.getSerializableExtra(Constant.TAG);
		} else {
			onBackPressed();
			return;
		}

		switch (mOperatePwdType) {
		case FORGOT:
			mTitleBar.setTitle(R.string.title_forget_pwd);
			llResetPwd.setVisibility(View.GONE);
			break;
		case RESET:
			mTitleBar.setTitle(R.string.title_reset_pwd);
			llForgotPwd.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// Typing one character shows the clear icon, and deleting back to an empty field hides it
		// again.
		etAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() < 1) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Title bar views are matched by id, while this screen's own button and icon are matched
		// by reference.
		if (v.getId() == R.id.id_navigation_icon) {
			onBackPressed();
		} else if (v.getId() == R.id.id_titie_rel_more) {
			showActivity(ActRegist.class, false);
		} else if (v == btnSure) {
			if (mOperatePwdType == OperatePwdType.FORGOT) {
				doForget();
			} else if (mOperatePwdType == OperatePwdType.RESET) {
				doReset();
			}
		} else if (v == ivClear) {
			// Setting empty text fires the watcher, which hides the clear icon again.
			etAccount.setText("");
			etAccount.requestFocus();
		}
	}

	/**
	 * Validates the security question and answer, then sends the forgot-password request.
	 */
	private void doForget() {
		String question = tvQuestion.getText().toString().trim();
		String answer = etAnswer.getText().toString().trim();
		// Only the first failing check is shown: the question must be non-empty before the answer
		// is looked at.
		if (TextUtils.isEmpty(question)) {
			ToastUtil.showMessage(R.string.text_choose_question_first);
		} else if (TextUtils.isEmpty(answer)) {
			ToastUtil.showMessage(R.string.text_input_answer);
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("", "");

			client.get("", null, "application/json", new HttpCallBack() {

				@Override
				public void onHttpSuccess(Object result) {
					dismissWaitingDialog();
					ToastUtil.showMessage(R.string.text_action_success);
				}

				// The waiting dialog opens here; both the success and the failure callbacks
				// dismiss it.
				@Override
				public void onHttpStarted() {
					showWaitingDialog();
				}

				@Override
				public void onHttpFailure(Exception error, String msg) {
					dismissWaitingDialog();
					// A non-empty message from the client is shown as is; otherwise a generic
					// failure text is used.
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showMessage(msg);
					} else {
						ToastUtil.showMessage(R.string.text_action_fail);
					}
				}
			});
		}
	}

	/**
	 * Validates account, new password and answer, then posts the password reset.
	 */
	private void doReset() {
		String account = etAccount.getText().toString().trim();

		String answer = etAnswer.getText().toString().trim();

		String pwd = etNewPwd.getText().toString().trim();
		String repwd = etRePwd.getText().toString().trim();

		// Checks stop at the first failure, in this order: account format, password format,
		// matching confirmation, non-empty answer. Values are trimmed first, so "abc123 " and
		// "abc123" count as equal.
		if (!CommUtil.checkAccount(account)) {
			ToastUtil.showMessage(R.string.text_input_tel_or_email);
		} else if (!CommUtil.checkPwd(pwd)) {
			ToastUtil.showMessage(R.string.text_check_pwd);
		} else if (!TextUtils.equals(pwd, repwd)) {
			ToastUtil.showMessage(R.string.text_pwd_not_equal);
		} else if (TextUtils.isEmpty(answer)) {
			ToastUtil.showMessage("请输入密保答案");
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			// The three values are sent as named parameters, and the reply is parsed into
			// BaseEntity.
			params.put("UserName", account);
			params.put("NewPassword", pwd);
			params.put("answer", answer);

			client.post(HttpUrl.getUrl("api/Member/ResetPassword"), params, "application/json", new HttpCallBack() {

				@Override
				public void onHttpSuccess(Object result) {
					dismissWaitingDialog();
					ToastUtil.showMessage(R.string.text_action_success);
					// Success closes this screen through onBackPressed; a failure leaves it open
					// so the input can be corrected and sent again.
					onBackPressed();
				}

				@Override
				public void onHttpStarted() {
					showWaitingDialog();
				}

				@Override
				public void onHttpFailure(Exception error, String msg) {
					dismissWaitingDialog();
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.showMessage(msg);
					} else {
						ToastUtil.showMessage(R.string.text_action_fail);
					}
				}
			}, BaseEntity.class);
		}
	}

}
