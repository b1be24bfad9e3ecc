/*
 * Makes a request synchronously: performSync runs the task on the calling thread through
 * execute(), blocking across every retry, and wraps the RequestResult in a SyncResponse.
 * emptyResult() gives a response with status 5 and no headers or body.
 */
package com.zentero.framework.http;

import android.content.Context;

import org.apache.http.Header;

import com.zentero.framework.LogUtil;

public class SyncHttpRequest extends BaseRequest {
	public SyncHttpRequest(Context context) {
		super(context);
	}

	SyncResponse emptyResult() {
		return new SyncResponse(null);
	}

	@Override
	Object syncResult() {
		return emptyResult();
	}

	@Override
	Object syncResultFor(HttpRequestTask task,
			ResponseParser responseParser) {
		return performSync(task, responseParser);
	}

	SyncResponse performSync(HttpRequestTask task,
			ResponseParser responseParser) {
		LogUtil.info("SyncHttpRequst", "making sync request");
		HttpRequestTask.RequestResult result = task.execute();
		return new SyncResponse(result);
	}

	public static class SyncResponse {
		private int statusCode;
		private Header[] headers;
		private Object body;

		SyncResponse(HttpRequestTask.RequestResult result) {
			// A null result is reported as status 5 rather than failing.
			if (result == null)
				statusCode = 5;
			else
				try {
					statusCode = result.statusCode;
					headers = result.headers;
					body = result.body;
				} catch (ClassCastException e) {
					LogUtil.error("SyncHttpRequst",
							"SyncHttpRequest classcastfailed", e);
					statusCode = 9;
					body = null;
				}
		}

		public Object getBody() {
			return this.body;
		}
	}
}
