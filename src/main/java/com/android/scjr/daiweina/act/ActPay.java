/*
 * Shows an order's total and id and pays it through the AliPay SDK. onCreate reads the order model
 * and the ChoseProductBean (subject, description, partner, seller and key) from the Intent. The
 * button checks those strings, builds a quoted key="value" order string and RSA-signs it. It then
 * appends the encoded signature and sign type and runs alipay.pay on a new thread. The result
 * returns to mHandler, which toasts it and finishes with RESULT_OK on success.
 */
package com.android.scjr.daiweina.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.android.scjr.daiweina.bean.ChoseProductBean;
import com.android.scjr.daiweina.bean.SubmitOrderReturnEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.ply.Result;
import com.android.scjr.daiweina.ply.Rsa;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

import java.net.URLEncoder;

public class ActPay extends SCJRBaseActivity implements View.OnClickListener {
	private TextView tv_order,tv_orderId;
	private Intent intent;
	private Button bt_order;
	private String msg = "";
	private SubmitOrderReturnEntity.SubmitOrderReturnModel model;
	private float price;
	private String orderId = "";
	private String subject = "";
	private String body = "";
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	public static final String TAG = "alipay-sdk";
	private ChoseProductBean choseBean;
	private String DEFAULT_PARTNER,DEFAULT_SELLER,PRIVATE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		bt_order = (Button) findViewById(R.id.bt_order);
		bt_order.setOnClickListener(this);
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar1);
		mTitleBar.setEnableBack(true);
		intent = getIntent();
		if (intent.hasExtra("model")) {
			String _title = "";
			// The title depends only on whether the TITLE extra is present; ActOrder sends an
			// empty value, which still selects the payment title.
			if(intent.hasExtra(Constant.TITLE)){
				_title = "付款";
			}else{_title = "创建订单成功";}
			mTitleBar.setTitle(_title);
			model = (SubmitOrderReturnEntity.SubmitOrderReturnModel) intent.getSerializableExtra("model");
			if (null != model) {
				price = model.getTotalPrice();
				orderId = model.getOrderId();
				tv_order.setText(String.valueOf(price));
				tv_orderId.setText(orderId);
			}
		}
		if (intent.hasExtra("subject")) {
			choseBean = (ChoseProductBean) intent.getSerializableExtra("subject");
			if (choseBean != null) {
				subject = choseBean.getProductName();
				body = choseBean.getDes();
				DEFAULT_PARTNER = choseBean.getDEFAULT_PARTNER();
				DEFAULT_SELLER = choseBean.getDEFAULT_SELLER();
				PRIVATE = choseBean.getPRIVATE();
			}
			// Body falls back to subject, so an order without a description still passes
			// checkNotEmpty.
			if (StringUtil.isEmpty(body)) {
				body = subject;
			}
		}
	}

	/**
	 * All five strings must be non-empty before paying; price and orderId are not checked here.
	 */
	private boolean checkNotEmpty() {
		if (StringUtil.isEmpty(DEFAULT_PARTNER)
				|| StringUtil.isEmpty(DEFAULT_SELLER)
				|| StringUtil.isEmpty(PRIVATE) || StringUtil.isEmpty(subject)
				|| StringUtil.isEmpty(body)) {
			return false;
		}

		return true;

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_order:
			if (checkNotEmpty()) {
				pay();
			} else {
				ToastUtil.showMessage("参数错误");
			}

			break;
		default:
			break;
		}
	}

	private void pay() {
		try {

			// 订单
			String orderInfo = getNewOrderInfo(price, subject, body);
			// 对订单做RSA 签名
			String sign = "";
			if (!StringUtil.isEmpty(PRIVATE)) {
				sign = Rsa.sign(orderInfo, PRIVATE);
			}
			// The signature is URL-encoded before it goes inside quotes; the one-argument encode
			// uses the platform default charset.
			sign = URLEncoder.encode(sign);
			// sign and sign_type are appended after signing, so the signed text covers only the
			// fields built by getNewOrderInfo.
			orderInfo += "&sign=\"" + sign + "\"&" + getSignType();

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo;

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// alipay.pay returns its result string synchronously, so it runs on this
					// worker thread and the result is posted back through mHandler.
					AliPay alipay = new AliPay(ActPay.this, mHandler);
					// 调用pay 方法
					String result = alipay.pay(payInfo);

					Log.i(TAG, "result = " + result);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);			
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(ActPay.this, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo(float price, String subject, String body) {
		// Builds key="value" pairs joined by &, with only notify_url URL-encoded. Empty partner or
		// seller values leave empty quotes.
		String notify_url = StringUtil.getDefultString(getResources()
				.getString(R.string.notify_url));
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		if (!StringUtil.isEmpty(DEFAULT_PARTNER)) {
			sb.append(DEFAULT_PARTNER);
		}
		sb.append("\"&out_trade_no=\"");
		sb.append(orderId);
		sb.append("\"&subject=\"");
		sb.append(subject);
		sb.append("\"&body=\"");
		sb.append(body);
		sb.append("\"&total_fee=\"");
		// The float is appended via its string form: 12.5f gives total_fee="12.5" and 100f gives
		// "100.0".
		sb.append(price);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL 编码
		sb.append(URLEncoder.encode(notify_url));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		if (!StringUtil.isEmpty(DEFAULT_SELLER)) {
			sb.append(DEFAULT_SELLER);
		}
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * 结果处理
	 */
	Handler mHandler = new Handler() {
		// Messages without a result string are ignored; only RQF_PAY is handled.
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				return;
			}
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				Toast.makeText(ActPay.this, result.getToastValue(),
						Toast.LENGTH_SHORT).show();
				// On failure the activity stays open, so the user can tap pay again.
				if (result.success()) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			}
		};
	};

}
