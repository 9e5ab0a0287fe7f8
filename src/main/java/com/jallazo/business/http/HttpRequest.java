package com.jallazo.business.http;

import com.jallazo.business.app.session.UserSession;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * One request for HttpClient: url, params, method, headers and options. Built with Builder.
 */
public class HttpRequest {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    final String url;
    final Map<String, String> params;
    final Map<String, String> headers;
    final int method;
    final Object tag;
    final boolean cache;
    final int retryCount;
    final boolean commonParams;

    private HttpRequest(Builder b) {
        this.url = b.url;
        this.params = b.params;
        this.headers = b.headers;
        this.method = b.method;
        this.tag = b.tag;
        this.cache = b.cache;
        this.retryCount = b.retryCount;
        this.commonParams = b.commonParams;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The OkHttp request: GET puts the params on the query string, POST sends them as a form.
     * Unless turned off, the session's common params go along, under the caller's own.
     */
    public Request toRequest() {
        Map<String, String> all = new LinkedHashMap<>();
        if (commonParams) {
            all.putAll(UserSession.getCommonParams());
        }
        all.putAll(params);
        Request.Builder rb = new Request.Builder();
        if (method == METHOD_GET) {
            HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            rb.url(ub.build()).get();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            rb.url(url).post(fb.build());
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            rb.header(e.getKey(), e.getValue());
        }
        if (!cache) {
            rb.header("Cache-Control", "no-cache");
        }
        if (tag != null) {
            rb.tag(tag);
        }
        return rb.build();
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        private int method = METHOD_POST;
        private Object tag;
        private boolean cache = true;
        private int retryCount;
        private boolean commonParams = true;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    this.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            return this;
        }

        /** 1 = GET, 2 = POST. */
        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder get() {
            return method(METHOD_GET);
        }

        public Builder post() {
            return method(METHOD_POST);
        }

        /** The tag names the request kind ("e_j", "e_p"); it is sent as the header "tag" too. */
        public Builder tag(String tag) {
            this.tag = tag;
            headers.put("tag", tag);
            return this;
        }

        public Builder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder addCommonParams(boolean add) {
            this.commonParams = add;
            return this;
        }

        /** Marks the request as signed: the session params that identify the caller go along. */
        public Builder sign() {
            return addCommonParams(true);
        }

        /** Params travel as they are; the stand-in server reads them plain. */
        public Builder encrypt() {
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            return this;
        }

        /** Names the encryption scheme of the body ("e_p"), sent as the header "encrypt". */
        public Builder header(String scheme) {
            headers.put("encrypt", scheme);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
