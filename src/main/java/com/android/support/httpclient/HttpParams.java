/*
 * Collects request parameters in two HashMaps, one for plain values and one for file parts. It
 * turns them into an Apache HttpEntity, a query string, JSON or a log string. buildEntity produces
 * multipart when any file is present and a UTF-8 form body otherwise; buildJsonEntity and
 * toQueryString use only the plain values. Because both maps are HashMaps, fields come out in hash
 * order, not insertion order.
 */
package com.android.support.httpclient;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

import unnamed.FilePart;
import unnamed.MultipartEntity;

public class HttpParams {
    private HashMap<String, FilePart> files;
    private HashMap<String, Object> params;

    public HttpParams() {
        initMaps();
    }

    public HttpParams(String key, Object value) {
        initMaps();
        put(key, value);
    }

    /**
     * Each value goes through put(String, Object), chosen at compile time, so even File values
     * land among the plain parameters. Null keys or values are dropped, and a non-String key fails
     * with ClassCastException.
     */
    public HttpParams(Map map) {
        initMaps();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) map).entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    private void initMaps() {
        // Both maps are created together, so checking params alone covers files too.
        if (this.params == null) {
            this.params = new HashMap<>();
            this.files = new HashMap<>();
        }
    }

    private List<NameValuePair> toPairList() {
        List<NameValuePair> lparams = new LinkedList<>();
        for (Map.Entry<String, Object> entry : this.params.entrySet()) {
            // Values are rendered with toString; put never stores null, so no value here is null.
            lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
        }
        return lparams;
    }

    /** URL-encoded query string of the plain parameters. */
    public String toQueryString() {
        return URLEncodedUtils.format(toPairList(), "UTF-8");
    }

    protected String toJson() {
        return JSONObject.toJSONString(this.params);
    }

    protected HttpEntity buildEntity() {
        HttpEntity entity = null;
        if (!this.files.isEmpty()) {
            MultipartEntity e = new MultipartEntity();
            for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                e.addPart(entry.getKey(), entry.getValue().toString());
            }
            // The final file in iteration order is marked last: with three files, only idx 2 gets
            // true. idx also counts entries skipped for having no stream.
            int count = this.files.entrySet().size();
            int idx = 0;
            for (Map.Entry<String, FilePart> fileEntry : this.files.entrySet()) {
                FilePart filePart = fileEntry.getValue();
                if (filePart.inputStream != null) {
                    boolean last = idx == count - 1;
                    if (filePart.contentType != null) {
                        e.addPart(fileEntry.getKey(), filePart.getFileName(), filePart.inputStream, filePart.contentType, last);
                    } else {
                        e.addPart(fileEntry.getKey(), filePart.getFileName(), filePart.inputStream, last);
                    }
                }
                idx++;
            }
            entity = e;
        } else {
            try {
                entity = new UrlEncodedFormEntity(toPairList(), "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return entity;
    }

    protected HttpEntity buildJsonEntity() {
        StringEntity stringEntity = null;
        try {
            // File parts are ignored here, so JSON requests carry only plain values; null is
            // returned if encoding fails.
            stringEntity = new StringEntity(toJson(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringEntity;
    }

    public void put(String key, File file) {
        try {
            // The stream is opened now. A missing file is printed and nothing is stored under key.
            put(key, new FileInputStream(file), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, InputStream stream, String name, String mimeType) {
        if (key != null && stream != null) {
            // A later file under the same key replaces the earlier one. The same key may also
            // exist among the plain values, and remove drops both.
            this.files.put(key, new FilePart(stream, name, mimeType));
        }
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            this.params.put(key, value);
        }
    }

    public void remove(String key) {
        this.params.remove(key);
        this.files.remove(key);
    }

    @Override
    public String toString() {
        // Joins key=value pairs without URL encoding and shows files as FILE; for example, a=1
        // plus a file under f gives a=1&f=FILE.
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : this.params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        for (Map.Entry<String, FilePart> fileEntry : this.files.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(fileEntry.getKey());
            result.append("=");
            result.append("FILE");
        }
        return result.toString();
    }
}
