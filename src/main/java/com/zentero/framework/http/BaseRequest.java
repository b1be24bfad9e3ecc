package com.zentero.framework.http;

import android.content.Context;

import org.apache.http.Header;

/**
 * SKELETON: builds a request from a URL and RequestParams, makes its HttpRequestTask, registers it
 * with HttpManager under the context and runs it on a worker thread (syncResultFor), unless a
 * subclass runs it in place. get and post give what syncResultFor gives, or syncResult() where no
 * request could be made.
 */
public class BaseRequest {
    protected final Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /** Turns the https-to-http fallback on an SSL failure on or off (off by default). */
    public void setAllowHttpFallback(boolean allow) {
    }

    public Object get(String url, RequestParams params, RequestListener listener) {
        throw new UnsupportedOperationException();
    }

    public Object post(String url, RequestParams params, RequestListener listener) {
        return post(url, null, params, listener);
    }

    /** A POST with these headers (none where null) besides the parameters' entity. */
    public Object post(String url, Header[] headers, RequestParams params, RequestListener listener) {
        throw new UnsupportedOperationException();
    }

    Object syncResult() {
        return null;
    }

    Object syncResultFor(HttpRequestTask task, ResponseParser responseParser) {
        return syncResult();
    }
}
