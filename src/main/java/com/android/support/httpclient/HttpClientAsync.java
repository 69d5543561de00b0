/*
 * Process-wide HTTP client built on AsyncHttpEngine. getInstance lazily creates one shared object
 * with double-checked locking on a volatile field, and a static bearer token, once set, is
 * attached to every GET and POST built here. The many get and post overloads only fill in missing
 * arguments. They funnel into a few methods that build the Apache request, add the Authorization
 * header, and hand it to the inherited sendRequest with the optional response class.
 */
package com.android.support.httpclient;

import org.apache.http.HttpEntity;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.AsyncHttpEngine;

public class HttpClientAsync extends AsyncHttpEngine {
    private static volatile HttpClientAsync instance;
    /**
     * Static and shared by all requests; null means no Authorization header is sent.
     */
    private static String token;

    private HttpClientAsync() {
    }

    public static HttpClientAsync getInstance() {
        if (instance == null) {
            synchronized (HttpClientAsync.class) {
                if (instance == null) {
                    instance = new HttpClientAsync();
                }
            }
        }
        return instance;
    }

    public static String getmToken() {
        return token;
    }

    public static void setmToken(String token) {
        HttpClientAsync.token = token;
    }

    public void get(String url, HttpCallBack vHttpCallBack) {
        get(url, null, vHttpCallBack);
    }

    public void get(String url, HttpCallBack vHttpCallBack, Class clazz) {
        get(url, null, vHttpCallBack, clazz);
    }

    public void get(String url, HttpParams params, HttpCallBack vHttpCallBack) {
        get(url, params, null, vHttpCallBack, null);
    }

    public void get(String url, HttpParams params, HttpCallBack vHttpCallBack, Class clazz) {
        get(url, params, null, vHttpCallBack, clazz);
    }

    public void get(String url, HttpParams params, String contentType, HttpCallBack vHttpCallBack) {
        // Query parameters are merged into the trimmed URL by the inherited getUrlWithQueryString;
        // a GET has no body, so contentType is only passed on to sendRequest.
        HttpUriRequest req = new HttpGet(getUrlWithQueryString(url.trim(), params));
        if (token != null) {
            req.setHeader("Authorization", "Bearer " + token);
        }
        sendRequest(req, contentType, vHttpCallBack, null);
    }

    /**
     * Target of most get overloads: the shorter ones pass null for parameters, content type or
     * response class.
     */
    public void get(String url, HttpParams params, String contentType, HttpCallBack vHttpCallBack, Class clazz) {
        HttpUriRequest req = new HttpGet(getUrlWithQueryString(url.trim(), params));
        if (token != null) {
            req.setHeader("Authorization", "Bearer " + token);
        }
        sendRequest(req, contentType, vHttpCallBack, clazz);
    }

    public boolean isPrintLog() {
        return this.printLog;
    }

    public void post(String strUrl, HttpCallBack vHttpCallBack) {
        post(strUrl, null, vHttpCallBack);
    }

    public void post(String strUrl, HttpParams params, HttpCallBack vHttpCallBack) {
        post(strUrl, params, vHttpCallBack, null);
    }

    /**
     * Always builds a form or multipart body from params, since no content type is given here to
     * choose JSON.
     */
    public void post(String strUrl, HttpParams params, HttpCallBack vHttpCallBack, Class clazz) {
        HttpEntity entity = null;
        if (params != null) {
            entity = params.buildEntity();
        }
        post(strUrl, entity, null, vHttpCallBack, clazz);
    }

    public void post(String strUrl, HttpParams params, String contentType, HttpCallBack vHttpCallBack) {
        HttpEntity entity = null;
        if (params != null) {
            entity = params.buildEntity();
        }
        post(strUrl, entity, contentType, vHttpCallBack, null);
    }

    public void post(String strUrl, HttpParams params, String contentType, HttpCallBack vHttpCallBack, Class clazz) {
        HttpEntity entity = null;
        if (params != null) {
            // JSON is chosen only for the exact string application/json. Any other value, such as
            // one with a charset suffix, falls back to form or multipart encoding.
            if (contentType != null && "application/json".equals(contentType)) {
                entity = params.buildJsonEntity();
            } else {
                entity = params.buildEntity();
            }
        }
        post(strUrl, entity, contentType, vHttpCallBack, clazz);
    }

    /**
     * Every post overload ends here. A null entity sends the POST without a body, and the URL is
     * used as given, without trimming.
     */
    public void post(String strUrl, HttpEntity entity, String contentType, HttpCallBack vHttpCallBack, Class clazz) {
        HttpPost request = new HttpPost(strUrl);
        if (token != null) {
            request.setHeader("Authorization", "Bearer " + token);
        }
        if (entity != null) {
            request.setEntity(entity);
        }
        sendRequest(request, contentType, vHttpCallBack, clazz);
    }

    public void setCredentialsProvider(CredentialsProvider provider) {
        getHttpClient().setCredentialsProvider(provider);
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }
}
