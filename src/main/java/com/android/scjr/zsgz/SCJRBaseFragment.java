/*
 * Base fragment that forwards waiting and confirm dialogs to its host activity. When the fragment
 * is detached or its host is not an SCJRBaseActivity, getActivity fails the instanceof test and
 * these calls do nothing.
 */
package com.android.scjr.zsgz;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.scjr.daiweina.ui.AppTitleBar;

/**
 * 所有Fragment的基类，等待框和确认框交给所在的SCJRBaseActivity。
 */
public class SCJRBaseFragment extends Fragment {
    protected AppTitleBar mTitleBar;

    /**
     * Starts the activity without finishing the host, unlike the activity's two-argument version.
     */
    public void showActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void showWaitingDialog() {
        if (getActivity() instanceof SCJRBaseActivity) {
            ((SCJRBaseActivity) getActivity()).showWaitingDialog();
        }
    }

    public void dismissWaitingDialog() {
        if (getActivity() instanceof SCJRBaseActivity) {
            ((SCJRBaseActivity) getActivity()).dismissWaitingDialog();
        }
    }

    public void showDialogMessage(String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        if (getActivity() instanceof SCJRBaseActivity) {
            ((SCJRBaseActivity) getActivity()).showDialogMessage(msg, ok, cancel);
        }
    }
}
