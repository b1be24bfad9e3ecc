package com.zentero.framework.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.zentero.framework.LogUtil;

/**
 * Builds a request from a URL and RequestParams, makes its HttpRequestTask, registers it with
 * HttpManager under the context and runs it on a worker thread (syncResultFor), unless a
 * subclass runs it in place. get and post give what syncResultFor gives, or syncResult() where no
 * request could be made.
 */
public class BaseRequest {
    private static final String TAG = "BaseRequest";
    private static final int CONNECT_TIMEOUT = 15000;
    /** No overall limit: each attempt is bounded by the connect timeout. */
    private static final int TOTAL_TIMEOUT = 0;
    /**
     * With 2 retries a request is tried at most three times, 1000 ms apart.
     */
    private static final int RETRIES = 2;
    private static final int RETRY_DELAY = 1000;
    /**
     * Shared by every request. Idle worker threads are reused, and a new one starts whenever all
     * are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected final Context context;
    private boolean allowHttpFallback;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /** Turns the https-to-http fallback on an SSL failure on or off (off by default). */
    public void setAllowHttpFallback(boolean allow) {
        allowHttpFallback = allow;
    }

    public Object get(String url, RequestParams params, RequestListener listener) {
        if (params != null) {
            String query = params.toUrlEncodedString();
            if (query.length() > 0) {
                // An existing query gets an "&": "a?x=1" with query "y=2" becomes "a?x=1&y=2". An
                // empty query leaves the URL as it is.
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
        }
        HttpGet request;
        try {
            request = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            // HttpGet throws IllegalArgumentException on a malformed URI, and the listener then
            // hears nothing.
            LogUtil.error(TAG, "bad url " + url, e);
            return syncResult();
        }
        return send(request, listener);
    }

    public Object post(String url, RequestParams params, RequestListener listener) {
        return post(url, null, params, listener);
    }

    /** A POST with these headers (none where null) besides the parameters' entity. */
    public Object post(String url, Header[] headers, RequestParams params, RequestListener listener) {
        HttpPost request;
        try {
            request = new HttpPost(url);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "bad url " + url, e);
            return syncResult();
        }
        if (headers != null) {
            for (Header header : headers) {
                request.addHeader(header);
            }
        }
        if (params != null) {
            request.setEntity(params.buildEntity(listener));
        }
        return send(request, listener);
    }

    private Object send(HttpRequestBase request, RequestListener listener) {
        HttpRequestTask task = new HttpRequestTask(context, request, listener, CONNECT_TIMEOUT,
                RETRIES, RETRY_DELAY, allowHttpFallback, TOTAL_TIMEOUT);
        // The task is registered before it can start, so a task that ends at once is removed after
        // it was added and not left behind.
        HttpManager.add(context, task);
        Object result = syncResultFor(task, listener);
        // a task run in place is over here; one on a worker thread removes itself when it ends
        if (task.isFinished()) {
            HttpManager.remove(context, task);
        }
        return result;
    }

    Object syncResult() {
        return null;
    }

    Object syncResultFor(HttpRequestTask task, ResponseParser responseParser) {
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                // This is in finally so that a task that throws still leaves HttpManager.
                HttpManager.remove(context, task);
            }
        });
        // Returns at once, before the task has run.
        return syncResult();
    }
}
