/*
 * Registration form with fields for account, password, repeated password, security question and
 * answer, plus an agreement box. Each clear icon is visible only while its field holds text, and
 * tapping it empties and refocuses that field. doRegist checks the inputs in a fixed order and
 * shows only the first failure. Once all checks pass it posts the four values to UserRegister, and
 * on success it opens the login screen.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 注册页面
 * 
 */
public class ActRegist extends SCJRBaseActivity implements View.OnClickListener
{
	private Button btnRegist;
	private TextView tvRules;
	private CheckBox cbAgreeRule;
	private EditText etAccount, etPwd, etRePwd, etProtectQuestion,
			etProtectAnswer;
	/**
	 * Each icon clears one field: account, password, repeated password and answer; the question
	 * field has no clear icon.
	 */
	private ImageView ivClear, ivClearPwd, ivClearRePwd, ivClearAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_regist);
		initView();
	}

	private void initView()
	{
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		mTitleBar.setTitle(R.string.title_regist);
		mTitleBar.setTitleIcon(R.drawable.icon_back);
		mTitleBar.setIconOnClickListener(this);

		etAccount = (EditText) findViewById(R.id.et_tel_or_email);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etRePwd = (EditText) findViewById(R.id.et_rePwd);
		etProtectAnswer = (EditText) findViewById(R.id.et_answer);
		etProtectQuestion = (EditText) findViewById(R.id.et_question);
		tvRules = (TextView) findViewById(R.id.tv_rules);
		tvRules.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		cbAgreeRule = (CheckBox) findViewById(R.id.cb_agreeRule);
		btnRegist = (Button) findViewById(R.id.btn_regist);

		ivClear = (ImageView) findViewById(R.id.iv_clear);
		// Icons start hidden because the fields start empty; the text watchers toggle them from
		// then on.
		ivClear.setVisibility(View.GONE);
		ivClear.setOnClickListener(this);

		ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		ivClearPwd.setVisibility(View.GONE);
		ivClearPwd.setOnClickListener(this);

		ivClearRePwd = (ImageView) findViewById(R.id.iv_clear_repwd);
		ivClearRePwd.setVisibility(View.GONE);
		ivClearRePwd.setOnClickListener(this);

		ivClearAnswer = (ImageView) findViewById(R.id.iv_clear_answer);
		ivClearAnswer.setVisibility(View.GONE);
		ivClearAnswer.setOnClickListener(this);

		btnRegist.setOnClickListener(this);
		tvRules.setOnClickListener(this);

		// Visibility follows the length: at length 0 the icon hides, and at 1 or more it shows.
		// The three watchers below repeat this for their own fields.
		etAccount.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() < 1)
				{
					ivClear.setVisibility(View.GONE);
				} else
				{
					ivClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		etPwd.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() < 1)
				{
					ivClearPwd.setVisibility(View.GONE);
				} else
				{
					ivClearPwd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		etRePwd.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() < 1)
				{
					ivClearRePwd.setVisibility(View.GONE);
				} else
				{
					ivClearRePwd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		etProtectAnswer.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() < 1)
				{
					ivClearAnswer.setVisibility(View.GONE);
				} else
				{
					ivClearAnswer.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	public void onClick(View v)
	{
		// The navigation icon is matched by id; every other view is matched by reference to the
		// fields set in initView.
		if (v.getId() == R.id.id_navigation_icon)
		{
			onBackPressed();
		} else
			if (v == btnRegist)
		{
			doRegist();
		} else
			if (v == tvRules)
		{
			Intent intent = new Intent(this, ActHelpDetail.class);
			// Passes ActHelpDetail a title and a local asset page to display.
			intent.putExtra(Constant.TAG, "会员注册协议");
			intent.putExtra(Constant.OBJECT,
					"file:///android_asset/register_agreement.html");
			startActivity(intent);
		} else
			if (v == ivClear)
		{
			// Setting empty text fires the field's watcher, which hides the clear icon again.
			etAccount.setText("");
			etAccount.requestFocus();
		} else
			if (v == ivClearPwd)
		{
			etPwd.setText("");
			etPwd.requestFocus();
		} else
			if (v == ivClearRePwd)
		{
			etRePwd.setText("");
			etRePwd.requestFocus();
		} else if (v == ivClearAnswer)
		{
			etProtectAnswer.setText("");
			etProtectAnswer.requestFocus();
		}
	}

	private void doRegist()
	{
		// All inputs are trimmed, so a field of only spaces counts as empty, and surrounding
		// spaces are never sent as part of the password.
		String account = etAccount.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();
		String repwd = etRePwd.getText().toString().trim();
		String question = etProtectQuestion.getText().toString().trim();
		String answer = etProtectAnswer.getText().toString().trim();

		// Example: with a valid account and password but a repeated password that differs, only
		// the mismatch message shows. The question, the answer and the agreement box are not
		// checked yet.
		if (!CommUtil.checkAccount(account))
		{
			ToastUtil.showMessage(R.string.text_input_tel_or_email);
		} else
			if (!CommUtil.checkPwd(pwd))
		{
			ToastUtil.showMessage(R.string.text_check_pwd);
		} else
				if (!TextUtils.equals(pwd, repwd))
		{
			ToastUtil.showMessage(R.string.text_pwd_not_equal);
		} else
					if (TextUtils.isEmpty(question))
		{
			ToastUtil.showMessage(R.string.text_choose_question_first);
		} else
						if (TextUtils.isEmpty(answer))
		{
			ToastUtil.showMessage(R.string.text_input_answer);
		} else
							if (!cbAgreeRule.isChecked())
		{
			ToastUtil.showMessage(R.string.text_agree_rule_first);
		} else
		{
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("UserName", account);
			params.put("Password", pwd);
			params.put("Question", question);
			params.put("Answer", answer);

			// The waiting dialog opens in onHttpStarted and is dismissed in both the success and
			// the failure callbacks.
			client.post(HttpUrl.getUrl("api/Account/UserRegister"), params,
					"application/json", new HttpCallBack()
					{

						@Override
						public void onHttpSuccess(Object result)
						{
							dismissWaitingDialog();
							ToastUtil.showMessage(R.string.text_regist_success);
							showActivity(ActLogin.class, true);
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
							// A non-empty message from the failure callback takes priority over
							// the generic failure text.
							if (!TextUtils.isEmpty(message))
							{
								ToastUtil.showMessage(message);
							} else
							{
								ToastUtil.showMessage(R.string.text_regist_fail);
							}
						}
					}, BaseEntity.class);
		}
	}
}
