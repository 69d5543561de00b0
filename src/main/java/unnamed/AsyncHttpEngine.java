/*
 * Runs HttpClient requests on a shared pool of four threads and hands results back to a callback
 * on the main thread. sendRequest posts onHttpStarted, then on a worker executes the request,
 * reads the body as UTF-8 and posts exactly one of onHttpSuccess or onHttpFailure. A 2xx body is
 * parsed with fastjson into the given class, or passed on as a string. Other statuses and any
 * thrown error become a failure, carrying the server's Message text when the body has one. All
 * instances share the pool, while each owns its own client.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpParams;
import com.android.support.httpclient.SSLSocketFactoryEx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/** 异步 HTTP 引擎：后台线程执行请求，fastjson 解析响应，回调在主线程 */
public class AsyncHttpEngine {
    private static final String TAG = "HttpClientAsync";
    /**
     * Static, so every engine shares these four threads; the queue has no bound, so requests
     * beyond four wait instead of being rejected.
     */
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    static {
        // Lets even the core threads end after 30 idle seconds.
        POOL.allowCoreThreadTimeOut(true);
    }

    /** 是否打印请求日志 */
    protected boolean printLog;
    private final DefaultHttpClient client;

    public AsyncHttpEngine() {
        BasicHttpParams params = new BasicHttpParams();
        // Waits up to 10 s for a pooled connection, 15 s to connect and 30 s between reads, with
        // at most 10 connections in all.
        ConnManagerParams.setTimeout(params, 10000);
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactoryEx.getFixSocketFactory(), 443));
        // A thread-safe manager is needed because the pool threads all use this one client.
        this.client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    /** GET 地址：params 为空时原样返回 */
    public String getUrlWithQueryString(String url, HttpParams params) {
        if (params == null) {
            return url;
        }
        String query = params.toQueryString();
        if (query.length() == 0) {
            return url;
        }
        // Picks ? or & by whether a query exists, e.g. "/a" with p=1 gives "/a?p=1" and "/a?x=1"
        // gives "/a?x=1&p=1".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    public DefaultHttpClient getHttpClient() {
        return this.client;
    }

    public void sendRequest(final HttpUriRequest req, String contentType, final HttpCallBack cb, final Class clazz) {
        if (contentType != null) {
            req.setHeader("Content-Type", contentType);
        }
        // Every callback goes through the main looper in posting order, so onHttpStarted always
        // runs before the worker's result.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onHttpStarted();
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Exception error;
                String msg = null;
                try {
                    if (printLog) {
                        logRequest(req);
                    }
                    HttpResponse response = client.execute(req);
                    int status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    // Reading the whole entity also lets the connection go back to the manager; a
                    // missing entity counts as an empty body.
                    String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
                    if (printLog) {
                        Log.d(TAG, status + " " + req.getURI() + "\n" + body);
                    }
                    if (status >= 200 && status < 300) {
                        // With a class, an empty body parses to null and becomes a failure below;
                        // without one, an empty string still counts as success.
                        final Object result = clazz != null ? JSON.parseObject(body, clazz) : body;
                        if (result == null) {
                            throw new JSONException("empty response body");
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onHttpSuccess(result);
                            }
                        });
                        // Returning here skips the failure post, so a success is never followed by
                        // a failure.
                        return;
                    }
                    // Example: a 404 with body {"Message":"gone"} fails with status 404, its
                    // reason phrase, and msg "gone".
                    error = new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                    msg = errorMessage(body);
                } catch (Exception e) {
                    // Aborting frees the connection that a failed read or parse may still hold.
                    req.abort();
                    error = e;
                    if (printLog) {
                        Log.e(TAG, "request failed: " + req.getURI(), e);
                    }
                }
                final Exception fError = error;
                final String fMsg = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onHttpFailure(fError, fMsg);
                    }
                });
            }
        });
    }

    /**
     * Builds one log entry: method and URI, then each header on its own line, then the body when
     * it can be read twice.
     */
    private void logRequest(HttpUriRequest req) throws Exception {
        StringBuilder sb = new StringBuilder(req.getMethod()).append(' ').append(req.getURI());
        for (Header header : req.getAllHeaders()) {
            sb.append('\n').append(header.getName()).append(": ").append(header.getValue());
        }
        if (req instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) req).getEntity();
            // A non-repeatable entity is left out, because reading it here would use the body up
            // before it is sent.
            if (entity != null && entity.isRepeatable()) {
                sb.append('\n').append(EntityUtils.toString(entity, "UTF-8"));
            }
        }
        Log.d(TAG, sb.toString());
    }

    /** 错误体 {"Message":"..."} 中的提示 */
    private static String errorMessage(String body) {
        try {
            // A body that is empty, not a JSON object or lacks Message yields null; an empty body
            // parses to null, whose getString throws and is caught.
            return JSON.parseObject(body).getString("Message");
        } catch (Exception e) {
            return null;
        }
    }
}
