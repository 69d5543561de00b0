package com.android.scjr.daiweina.view;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelProvinceScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelProvinceView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelProvinceView wheel);
}
