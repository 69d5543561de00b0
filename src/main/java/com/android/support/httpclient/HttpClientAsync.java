package com.android.support.httpclient;

import org.apache.http.HttpEntity;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.c;

public class HttpClientAsync extends c {
    private static volatile HttpClientAsync instance;
    private static String token;

    private HttpClientAsync() {
    }

    public static HttpClientAsync getInstance() {
        if (instance == null) {
            synchronized ("1.5.0") {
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

    public static void setmToken(String token2) {
        token = token2;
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
        HttpUriRequest req = new HttpGet(a(url.trim(), params));
        if (token != null) {
            req.setHeader("Authorization", "Bearer " + token);
        }
        a(req, contentType, vHttpCallBack, (Class) null);
    }

    public void get(String url, HttpParams params, String contentType, HttpCallBack vHttpCallBack, Class clazz) {
        HttpUriRequest req = new HttpGet(a(url.trim(), params));
        if (token != null) {
            req.setHeader("Authorization", "Bearer " + token);
        }
        a(req, contentType, vHttpCallBack, clazz);
    }

    public boolean isPrintLog() {
        return this.a;
    }

    public void post(String strUrl, HttpCallBack vHttpCallBack) {
        post(strUrl, null, vHttpCallBack);
    }

    public void post(String strUrl, HttpParams params, HttpCallBack vHttpCallBack) {
        post(strUrl, params, vHttpCallBack, (Class) null);
    }

    public void post(String strUrl, HttpParams params, HttpCallBack vHttpCallBack, Class clazz) {
        HttpEntity entity;
        String contentType = null;
        if (params != null) {
            entity = params.buildEntity();
        } else {
            entity = null;
        }
        post(strUrl, entity, contentType, vHttpCallBack, clazz);
    }

    public void post(String strUrl, HttpParams params, String contentType, HttpCallBack vHttpCallBack) {
        HttpEntity entity;
        if (params != null) {
            entity = params.buildEntity();
        } else {
            entity = null;
        }
        post(strUrl, entity, contentType, vHttpCallBack, (Class) null);
    }

    public void post(String strUrl, HttpParams params, String contentType, HttpCallBack vHttpCallBack, Class clazz) {
        HttpEntity entity = null;
        if (params != null) {
            if (contentType != null && "application/json".equals(contentType)) {
                entity = params.buildJsonEntity();
            } else {
                entity = params.buildEntity();
            }
        }
        post(strUrl, entity, contentType, vHttpCallBack, clazz);
    }

    public void post(String strUrl, HttpEntity entity, String contentType, HttpCallBack vHttpCallBack, Class clazz) {
        HttpPost request = new HttpPost(strUrl);
        if (token != null) {
            request.setHeader("Authorization", "Bearer " + token);
        }
        if (entity != null) {
            request.setEntity(entity);
        }
        a(request, contentType, vHttpCallBack, clazz);
    }

    public void setCredentialsProvider(CredentialsProvider provider) {
        a().setCredentialsProvider(provider);
    }

    public void setPrintLog(boolean printLog) {
        this.a = printLog;
    }
}
