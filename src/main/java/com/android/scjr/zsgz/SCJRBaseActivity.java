/*
 * Base activity that drops the window title, keeps one lazily built waiting dialog, and closes
 * itself when the app-wide exit broadcast arrives. Registration in onCreate is paired with
 * unregistration in onDestroy, so subclasses that override either must call super.
 */
package com.android.scjr.zsgz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.ui.AppTitleBar;

/**
 * 所有界面的基类：等待框、跳转、确认框，收到退出广播时关闭。
 */
public class SCJRBaseActivity extends FragmentActivity {
    protected AppTitleBar mTitleBar;
    private ProgressDialog mWaitingDialog;

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each instance alive between onCreate and onDestroy is registered, so one broadcast
            // closes all of them.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before any content is set, so subclasses must call super.onCreate before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerReceiver(mExitReceiver, new IntentFilter(Constant.ACTION_EXIT_SYSTEM));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        // Dismissing before the activity is destroyed keeps the dialog window from outliving it.
        dismissWaitingDialog();
        mWaitingDialog = null;
        super.onDestroy();
    }

    public void showWaitingDialog() {
        // No dialog is shown once finishing, since it would go down with the window at once.
        if (isFinishing()) {
            return;
        }
        // Built once and reused; a second show while it is already up does nothing.
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setMessage(getString(R.string.action_waiting));
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public void showActivity(Class<?> cls, boolean finishSelf) {
        startActivity(new Intent(this, cls));
        if (finishSelf) {
            finish();
        }
    }

    protected String getStringValue(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Either listener may be null, in which case that button just closes the dialog.
     */
    public void showDialogMessage(String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, ok)
                .setNegativeButton(R.string.cancel, cancel)
                .show();
    }
}
