/*
 * Shows the splash layout for three seconds, then opens the scrolling intro on first launch or
 * after a version increase, recording that state in ShareCookie, and otherwise opens the home
 * screen.
 */
package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.os.Handler;

import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;

public class ActWelcome extends SCJRBaseActivity {

	private Handler handler ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome) ;
		handler = new Handler() ;
		handler.postDelayed(new Runnable() {
			public void run() {

				if(ShareCookie.isFirstEnter()){
					ShareCookie.setFirstEnter();
					showActivity(ActScroWelcome.class, true);
					ShareCookie.setLastVersion();
				}else if(StringUtil.getLoaclVersion(ActWelcome.this)>ShareCookie.getLastVersion()){
					ShareCookie.setFirstEnter();
					showActivity(ActScroWelcome.class, true);
					ShareCookie.setLastVersion();
				}else{
					showActivity(ActHome.class, true);
				}
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null); // left before the 3 s: open nothing
	}
}
