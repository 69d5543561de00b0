package com.android.scjr.daiweina.act;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.AnimBean;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.view.WelcomeScrollView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.scjr.zsgz.SCJRBaseApplication;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ActScroWelcome extends SCJRBaseActivity {

	private WelcomeScrollView mScrollView;
	private Timer mTimer;
	ValueAnimator downAnim = null;
	private ArrayList<View> viewList = new ArrayList<View>();

	private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8, img_9;
	private ImageView line_1, line_2, line_3, line_4, line_5, line_6, line_7, line_8;
	private ImageView yun_1, yun_2, yun_3;
	private ImageView box_1, box_2, box_3, box_4;
	private TextView tv_name_1, tv_name_2, tv_name_3, tv_name_4;
	private ImageView point_1, point_2, point_3, point_4, point_5, point_6, point_7,
			point_8, point_9, point_10, point_11;
	private ImageView mCancelView;
	private Button bt_start;
	private ImageView img_down;

	private List<AnimBean> animatorDownSets = new ArrayList<AnimBean>();
	private List<AnimBean> animatorUpSets = new ArrayList<AnimBean>();
	private boolean isDown = true;
	private boolean isFirst = true;
	private int danw = 1;
	private int totalHeight = 0;
	private int mHeight = 0;
	private float downY;
	private int showDefaultViewCount;
	private AnimatorSet mAnimatorDownSet;
	private AnimatorSet mAnimatorUpSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scrowelcome);
		initFindView();
		initAnim();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initFindView() {
		mScrollView = (WelcomeScrollView) findViewById(R.id.scro);
		for (int i = 0; i < mScrollView.getChildCount(); i++) {
			View view = mScrollView.getChildAt(i);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		mHeight = getResources().getDisplayMetrics().heightPixels;

		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downAnim.reverse();
					downY = event.getY();
				} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
					if (event.getY() > downY) {
						System.out.println("UP");
						isDown = false;
					} else {
						System.out.println("DOWN");
						isDown = true;
					}
				}
				return false;
			}
		});

		mScrollView.setScrollBottomListener(new WelcomeScrollView.ScrollBottomListener() {

			@Override
			public void scrollBottom(boolean isBottom) {
				if (isBottom) {
					downAnim.reverse();
				} else {
					downAnim.start();
				}
			}

			@Override
			public void scrollY(int y) {
				if (isDown) {
					int i = y / danw;
					if (i >= 40) {
						i = 39;
					}
					if (i <= 39) {
						for (int j = 0; j <= i; j++) {
							AnimBean downAnimBean = animatorDownSets.get(j);
							AnimBean upAnimBean = animatorUpSets.get(j);
							if (downAnimBean.isIsfirst()
									&& !downAnimBean.getAnimator().isRunning()) {
								downAnimBean.getAnimator().start();
								downAnimBean.setIsfirst(false);
								upAnimBean.setIsfirst(true);
							}
						}
						return;
					}
				} else {
					int i = y / danw;
					if (i >= 40) {
						i = 39;
					}
					if (i <= 39 && i >= 0) {
						for (int j = 39; j >= i && j >= showDefaultViewCount; j--) {
							AnimBean downAnimBean = animatorDownSets.get(j);
							AnimBean upAnimBean = animatorUpSets.get(j);
							if (upAnimBean.isIsfirst()
									&& !upAnimBean.getAnimator().isRunning()) {
								upAnimBean.getAnimator().start();
								upAnimBean.setIsfirst(false);
								downAnimBean.setIsfirst(true);
							}
						}
					}
				}
			}
		});

		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		img_5 = (ImageView) findViewById(R.id.img_5);
		img_6 = (ImageView) findViewById(R.id.img_6);
		img_7 = (ImageView) findViewById(R.id.img_7);
		img_8 = (ImageView) findViewById(R.id.img_8);
		img_9 = (ImageView) findViewById(R.id.img_9);

		line_1 = (ImageView) findViewById(R.id.line_1);
		line_2 = (ImageView) findViewById(R.id.line_2);
		line_3 = (ImageView) findViewById(R.id.line_3);
		line_4 = (ImageView) findViewById(R.id.line_4);
		line_5 = (ImageView) findViewById(R.id.line_5);
		line_6 = (ImageView) findViewById(R.id.line_6);
		line_7 = (ImageView) findViewById(R.id.line_7);
		line_8 = (ImageView) findViewById(R.id.line_8);

		yun_1 = (ImageView) findViewById(R.id.yun_1);
		yun_2 = (ImageView) findViewById(R.id.yun_2);
		yun_3 = (ImageView) findViewById(R.id.yun_3);

		box_1 = (ImageView) findViewById(R.id.img_box_1);
		box_2 = (ImageView) findViewById(R.id.img_box_2);
		box_3 = (ImageView) findViewById(R.id.img_box_3);
		box_4 = (ImageView) findViewById(R.id.img_box_4);

		tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) findViewById(R.id.tv_name_4);

		point_1 = (ImageView) findViewById(R.id.point_1);
		point_2 = (ImageView) findViewById(R.id.point_2);
		point_3 = (ImageView) findViewById(R.id.point_3);
		point_4 = (ImageView) findViewById(R.id.point_4);
		point_5 = (ImageView) findViewById(R.id.point_5);
		point_6 = (ImageView) findViewById(R.id.point_6);
		point_7 = (ImageView) findViewById(R.id.point_7);
		point_8 = (ImageView) findViewById(R.id.point_8);
		point_9 = (ImageView) findViewById(R.id.point_9);
		point_10 = (ImageView) findViewById(R.id.point_10);
		point_11 = (ImageView) findViewById(R.id.point_11);

		mCancelView = (ImageView) findViewById(R.id.welcome_cancel);
		mCancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareCookie.setFirstEnter();
				showActivity(ActHome.class, true);
			}
		});
		img_down = (ImageView) this.findViewById(R.id.wel_down);
		if (downAnim == null) {
			downAnim = ObjectAnimator.ofFloat(img_down, "alpha", 0f, 1f).setDuration(1000);
		}
		bt_start = (Button) this.findViewById(R.id.welcome_start);
		bt_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareCookie.setFirstEnter();
				showActivity(ActHome.class, true);
			}
		});

		viewList.add(tv_name_1);
		viewList.add(tv_name_2);
		viewList.add(point_1);
		viewList.add(point_2);
		viewList.add(img_1);
		viewList.add(box_1);
		viewList.add(img_2);
		viewList.add(line_1);
		viewList.add(yun_1);
		viewList.add(point_3);
		viewList.add(img_3);
		viewList.add(line_2);
		viewList.add(img_4);
		viewList.add(line_3);
		viewList.add(point_4);
		viewList.add(img_5);
		viewList.add(line_4);
		viewList.add(box_2);
		viewList.add(point_5);
		viewList.add(point_6);
		viewList.add(point_7);
		viewList.add(yun_2);
		viewList.add(tv_name_3);
		viewList.add(tv_name_4);
		viewList.add(point_8);
		viewList.add(point_9);
		viewList.add(img_6);
		viewList.add(box_3);
		viewList.add(img_7);
		viewList.add(line_5);
		viewList.add(img_8);
		viewList.add(line_6);
		viewList.add(point_10);
		viewList.add(point_11);
		viewList.add(img_9);
		viewList.add(line_7);
		viewList.add(line_8);
		viewList.add(yun_3);
		viewList.add(box_4);
		viewList.add(bt_start);

	}

	private void initAnim() {
		if (null == mAnimatorDownSet) {
			mAnimatorDownSet = new AnimatorSet();
		}
		if (null == mAnimatorUpSet) {
			mAnimatorUpSet = new AnimatorSet();
		}

		for (int i = 0; i < viewList.size(); i++) {
			AnimatorSet downAnimatorSet = new AnimatorSet();
			AnimatorSet upAnimatorSet = new AnimatorSet();
			// these positions scale and fade, the name texts slide in from the side, the rest only fade
			if (i == 4 || i == 6 || i == 10 || i == 12 || i == 15 || i == 26
					|| i == 28 || i == 30 || i == 34 || i == 39) {
				ValueAnimator down_Va_1 = ObjectAnimator.ofFloat(viewList.get(i),
						"scaleX", 0.5f, 1f).setDuration(1000);
				ValueAnimator down_Va_2 = ObjectAnimator.ofFloat(viewList.get(i),
						"scaleY", 0.5f, 1f).setDuration(1000);
				ValueAnimator down_Va_3 = ObjectAnimator.ofFloat(viewList.get(i),
						"alpha", 0f, 1f);
				down_Va_3.setDuration(1000);
				downAnimatorSet.playTogether(down_Va_1, down_Va_2, down_Va_3);

				ValueAnimator up_Va_1 = ObjectAnimator.ofFloat(viewList.get(i),
						"scaleX", 1f, 0.5f).setDuration(1000);
				ValueAnimator up_Va_2 = ObjectAnimator.ofFloat(viewList.get(i),
						"scaleY", 1f, 0.5f).setDuration(1000);
				ValueAnimator up_Va_3 = ObjectAnimator.ofFloat(viewList.get(i),
						"alpha", 1f, 0f);
				up_Va_3.setDuration(1000);
				upAnimatorSet.playTogether(up_Va_1, up_Va_2, up_Va_3);
			} else if (i == 0 || i == 1 || i == 22 || i == 23) {
				ValueAnimator down_va_1 = ObjectAnimator.ofFloat(viewList.get(i), "alpha",
						0f, 1f).setDuration(1000);
				ObjectAnimator down_va_2 = ObjectAnimator.ofFloat(viewList.get(i), "x",
						SCJRBaseApplication.mWidth, 0).setDuration(1000);
				downAnimatorSet.playTogether(down_va_1, down_va_2);

				ValueAnimator up_va_1 = ObjectAnimator.ofFloat(viewList.get(i), "alpha",
						1f, 0f).setDuration(1000);
				ObjectAnimator up_va_2 = ObjectAnimator.ofFloat(viewList.get(i), "x", 0f,
						SCJRBaseApplication.mWidth).setDuration(1000);
				upAnimatorSet.playTogether(up_va_1, up_va_2);

			} else {
				ValueAnimator down_va_1 = ObjectAnimator.ofFloat(viewList.get(i), "alpha",
						0f, 1f).setDuration(1000);
				downAnimatorSet.play(down_va_1);

				ValueAnimator up_va_1 = ObjectAnimator.ofFloat(viewList.get(i), "alpha",
						1f, 0f).setDuration(1000);
				upAnimatorSet.play(up_va_1);
			}
			animatorDownSets.add(new AnimBean(true, downAnimatorSet));
			animatorUpSets.add(new AnimBean(false, upAnimatorSet));
		}
		animatorDownSets.get(0).getAnimator().start();
		animatorDownSets.get(0).setIsfirst(false);

		animatorDownSets.get(0).getAnimator().addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (danw == 1) {
					danw = mScrollView.getcomputeVerticalScrollRange() / 39;
				}
				showDefaultViewCount = mHeight / danw;
				int i = mHeight / danw;
				if (i >= 40) {
					i = 39;
				}
				if (i <= 39) {
					for (int j = 0; j <= i; j++) {
						AnimBean downAnimBean = animatorDownSets.get(j);
						AnimBean upAnimBean = animatorUpSets.get(j);
						if (downAnimBean.isIsfirst() && !downAnimBean.getAnimator().isRunning()
								&& !upAnimBean.getAnimator().isRunning()) {
							downAnimBean.getAnimator().start();
							downAnimBean.setIsfirst(false);
							upAnimBean.setIsfirst(true);
						}
					}
					return;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

}
