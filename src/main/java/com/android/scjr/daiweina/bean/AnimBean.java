package com.android.scjr.daiweina.bean;

import com.nineoldandroids.animation.Animator;

/**
 * Pairs a first-run flag with a nineoldandroids Animator. The no-argument constructor leaves
 * isfirst false and animator null.
 */
public class AnimBean {

	private boolean isfirst;

	private Animator animator;

	

	/**
	 * @param isfirst
	 * @param animator
	 */
	public AnimBean(boolean isfirst, Animator animator) {
		super();
		this.isfirst = isfirst;
		this.animator = animator;
	}

	public AnimBean() {
		super();
	}

	/**
	 * @return the isfirst
	 */
	public boolean isIsfirst() {
		return isfirst;
	}

	/**
	 * @param isfirst
	 *            the isfirst to set
	 */
	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	/**
	 * @return the animator
	 */
	public Animator getAnimator() {
		return animator;
	}

	/**
	 * @param animator
	 *            the animator to set
	 */
	public void setAnimator(Animator animator) {
		this.animator = animator;
	}

}
