package com.android.support.httpclient;

/**
 * HttpClientAsync 的回调，三个方法都在主线程执行
 */
public interface HttpCallBack {

    /**
     * Runs first; then exactly one of the two methods below.
     */
    void onHttpStarted();

    /** result 为调用者传入的 Class 的实例，未传 Class 时为响应字符串 */
    void onHttpSuccess(Object result);

    /** msg 为服务器错误体中的 "Message"，没有时为 null */
    void onHttpFailure(Exception error, String msg);
}
