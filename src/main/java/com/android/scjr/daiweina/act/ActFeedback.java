/*
 * Collects feedback text and a contact, either a phone number or an email, and posts them to the
 * server. initViews wires the title bar's back and submit buttons to onClick. For a logged-in user
 * whose username is a phone number or an email, it also prefills the contact field. submit
 * validates both fields, sends the request, and shows a toast with the outcome.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.scjr.daiweina.bean.BaseEntity;
import com.android.scjr.daiweina.bean.LoginEntity;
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

public class ActFeedback extends SCJRBaseActivity implements View.OnClickListener {
    private EditText   mEtContent;
    private EditText   mEtContactType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        initViews();
    }

    private void initViews(){
        mTitleBar = (AppTitleBar)findViewById(R.id.id_titlebar1);
        mTitleBar.setTitle(R.string.text_feedback);
        mTitleBar.setTitleIcon(R.drawable.icon_back);
        mTitleBar.setMoreText(getString(R.string.text_submit));
        mTitleBar.setIconOnClickListener(this);
        mTitleBar.setMoreOnClickListener(this);

        mEtContent = (EditText)findViewById(R.id.et_content);
        mEtContactType = (EditText)findViewById(R.id.et_contactType);

        // Prefill happens only for a logged-in user; otherwise the contact field starts empty.
        if (ShareCookie.isLoginAuth()) {
            LoginEntity.LoginBean bean = ShareCookie.getUserInfo();
            // The username is copied only if it passes the same phone or email checks that submit
            // applies, so a prefilled contact never fails validation.
            if(CommUtil.checkEmail(bean.getUsername())||CommUtil.isMobileNO(bean.getUsername())){
                mEtContactType.setText(bean.getUsername());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_navigation_icon){
            onBackPressed();
        }else if(v.getId() == R.id.id_titie_rel_more){
            submit();
        }
    }

    private void submit(){
        String content = mEtContent.getText().toString().trim();
        String contact = mEtContactType.getText().toString().trim();

        // Content must be non-empty after trimming, and the contact must be a valid mobile number
        // or email. Each failure shows a toast naming the field to fix, and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(R.string.text_input_content_first);
        }else if (!CommUtil.isMobileNO(contact) && !CommUtil.checkEmail(contact)) {
            ToastUtil.showMessage(R.string.text_input_tel_or_email);
        }else{
            HttpClientAsync         client = HttpClientAsync.getInstance();
            HttpParams params = new HttpParams();
            params.put("Content", content);
            // Title is always sent as an empty string; only the content and the contact come from
            // the form.
            params.put("Title", "");
            params.put("UserName", contact);
            client.post
                    (HttpUrl.getUrl("api/AndAdvice/ComplainAndAdvice"), params, "application/json",
                            new HttpCallBack() {

                                @Override
                                public void onHttpSuccess(Object result) {
                                    // Success shows a confirmation toast and leaves the screen
                                    // through onBackPressed.
                                    ToastUtil.showMessage(R.string.text_feedback_success);
                                    onBackPressed();
                                }

                                @Override
                                public void onHttpStarted() {
                                    showWaitingDialog();
                                }

                                @Override
                                public void onHttpFailure(Exception exception, String message) {
                                    // A non-empty server message takes precedence over the generic
                                    // failure text, and the screen stays open so the user can
                                    // retry.
                                    dismissWaitingDialog();
                                    if(!TextUtils.isEmpty(message)){
                                        ToastUtil.showMessage(message);
                                    }else{
                                        ToastUtil.showMessage(R.string.text_action_fail);
                                    }
                                }
                            },BaseEntity.class);
        }
    }
}
