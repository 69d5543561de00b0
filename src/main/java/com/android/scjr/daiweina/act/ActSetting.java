/*
 * Settings screen that sends taps on five text rows to feedback, help, about, cache clearing and
 * logout. The logout row is shown only while ShareCookie reports a login, and this is rechecked on
 * every resume. Logout asks for confirmation, then clears the stored login state, the HTTP client
 * token and the QZone and Sina Weibo accounts before leaving the screen.
 */
package com.android.scjr.daiweina.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.image.util.FileUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.scjr.daiweina.bean.BaseToken;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpClientAsync;

import java.io.File;

/**
 * 设置界面
 */
public class ActSetting extends SCJRBaseActivity implements View.OnClickListener {

    private TextView tvFeedback;
    private TextView tvHelperCenter;
    private TextView tvAbout;
    private TextView tvClearCache;
    private TextView tvLogout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        initView();
    }

    @Override
    protected void onResume() {
        // Checked in onResume rather than onCreate, so the row updates when the user comes back
        // after logging in or out elsewhere.
        if (!ShareCookie.isLoginAuth()) {
            tvLogout.setVisibility(View.GONE);
        } else {
            tvLogout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void initView(){
        // mTitleBar is not declared here; it is inherited from the base activity.
        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
        mTitleBar.setEnableBack(true);
        mTitleBar.setTitle(R.string.activity_setting);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvHelperCenter = (TextView) findViewById(R.id.tv_helpCenter);
        tvClearCache = (TextView) findViewById(R.id.tv_clearCache);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvFeedback.setOnClickListener(this);
        tvHelperCenter.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvClearCache.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick (View v) {
        if (v == tvFeedback) {
            showActivity(ActFeedback.class, false);
        } else if (v == tvHelperCenter) {
            showActivity(ActHelpCenter.class, false);
        } else if (v == tvAbout) {
            showActivity(ActAbout.class, false);
        } else if (v == tvClearCache) {
            // Only the bitmap folder under the external cache directory is cleared. The success
            // toast is shown without checking the result.
            File cacheDir = new File(FileUtils.getExternalCacheDir(this), "bitmap");
            FileUtils.clearDirectory(cacheDir);
            ToastUtil.showMessage("清除缓存成功");
        } else if (v == tvLogout) {
            logout();
        }
    }

    public void logout() {
        showDialogMessage("确认退出登录？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialogInterface, int i) {
                // The login flag and an empty BaseToken are saved first, then the client's
                // in-memory token is set to null.
                ShareCookie.setLoginAuth(false);
                ShareCookie.saveTokenInfo(new BaseToken());
                HttpClientAsync.setmToken(null);
                // Both ShareSDK platform accounts are removed, whichever one, if any, was used to
                // log in.
                Platform qq = ShareSDK.getPlatform(ActSetting.this, QZone.NAME);
                Platform weibo = ShareSDK.getPlatform(ActSetting.this, SinaWeibo.NAME);
                qq.removeAccount();
                weibo.removeAccount();
                ToastUtil.showMessage("注销成功！");
                dialogInterface.dismiss();
                // Leaves the settings screen once logout is done.
                onBackPressed();
            }
        }, new DialogInterface.OnClickListener() {
            // Cancel adds nothing beyond the dialog's own behaviour.
            @Override
            public void onClick (DialogInterface dialogInterface, int i) {

            }
        });
    }
}
