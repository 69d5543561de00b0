/*
 * Sets up a WebView from XML attributes with JavaScript on and UTF-8 as the default text encoding;
 * callers load the pages.
 */
package com.android.scjr.daiweina.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 预设好的WebView：开启JavaScript，UTF-8编码，链接在本控件内打开。
 */
public class SCSDWebView extends WebView {

    public SCSDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        setWebViewClient(new WebViewClient());
    }
}
