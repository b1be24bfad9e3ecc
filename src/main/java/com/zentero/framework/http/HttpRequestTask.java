/*
 * Runs one HTTP request on the calling thread with retries, timeouts, cancellation and gzip
 * decoding, reporting progress to a RequestListener and returning a RequestResult. Each loop pass
 * builds a fresh client, lets the listener parse a 200 or 206 body, and asks RetryPolicy whether a
 * thrown exception earns another try. Two timers and cancel() act from other threads through the
 * cancelled flag, which the worker checks at each waitForResume() checkpoint.
 */
package com.zentero.framework.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.protocol.HttpContext;

import com.zentero.framework.LogUtil;

class HttpRequestTask implements Runnable {
	private RetryPolicy retryPolicy;
	private HttpRequestBase request;
	private RequestListener listener;
	private Context context;
	private int connectTimeout;
	private Timer connectTimer;
	private Timer totalTimer;
	private int totalTimeout;
	private Thread workerThread;

	private boolean allowHttpFallback;
	private boolean cancelled;
	private boolean finished;
	private Object lock = new Object();
	private boolean suspended;

	HttpRequestTask(Context context, HttpRequestBase req,
			RequestListener listener, int timeout, int retries, int delay,
			boolean allowHttpFallback, int total_timeout) {
		this.context = context.getApplicationContext();
		this.request = req;
		this.listener = listener;
		this.connectTimeout = timeout;
		this.retryPolicy = new RetryPolicy(retries, delay);
		this.allowHttpFallback = allowHttpFallback;
		totalTimeout = total_timeout;
	}

	/**
	 * Parks the worker while suspended and returns false once cancelled, which makes every caller
	 * give up with status -1.
	 */
	private boolean waitForResume() {
		synchronized (this.lock) {
			while (this.suspended && !this.cancelled)
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
				}
		}
		return !this.cancelled;
	}

	boolean isFinished() {
		return (this.finished) || (isCancelled());
	}

	boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * A second call, or one made after the run finished, does nothing; otherwise the worker is
	 * interrupted and any thread parked in waitForResume() is woken to see the flag.
	 */
	void cancel() {
		if ((isCancelled()) || (isFinished()))
			return;
		LogUtil.info("PPHttpRequest", "request is canceled");
		this.cancelled = true;
		this.listener.sendCancelMessage();
		if (this.workerThread != null)
			this.workerThread.interrupt();
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	RequestResult execute() {
		this.workerThread = Thread.currentThread();
		RequestResult result = new RequestResult();
		if (!waitForResume()) {
			result.statusCode = -1;
			return result;
		}
		int ret = 1;
		this.listener.sendStartMessage();
		LogUtil.info("PPHttpRequest", "request is started");
		this.retryPolicy.reset();
		// fails the request if no response arrives within the connect timeout
		this.connectTimer = new Timer();
		// Sends code 3 and marks the task cancelled but does not interrupt; it is cancelled once
		// any response arrives, so it only bounds the wait for the first response.
		this.connectTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isFinished()) {
					listener.sendFailedMessage(3);
					cancelled = true;
				}
			}
		}, this.connectTimeout);
		// A totalTimeout of 0 or -1 skips the overall timer.
		if (this.totalTimeout >= -1 && this.totalTimeout > 0) {
			// fails and interrupts the request once the overall timeout elapses
			this.totalTimer = new Timer();
			this.totalTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isFinished()) {
						listener.sendFailedMessage(3);
						cancelled = true;
						if (workerThread != null)
							workerThread.interrupt();
					}
				}
			}, this.totalTimeout);
		}
		Object resObject = null;
		boolean shouldRetry = true;
		while (shouldRetry) {
			ret = 1;
			// A client per pass picks up the possibly rewritten URI, and the finally block always
			// releases it.
			QihooHttpClient client = null;
			try {
				client = new QihooHttpClient(this.context, this.request.getURI()
						.toString(), this.connectTimeout);

				client.addRequestInterceptor(new AcceptEncodingInterceptor());
				client.addResponseInterceptor(new GzipResponseInterceptor());
				// With no network the loop stops at once with code 7.
				if (!NetworkInfo.isNetworkAvailable(this.context)) {
					shouldRetry = false;
					ret = 7;
				} else {
					HttpResponse response = client.execute(this.request);
					if (response != null) {
						this.connectTimer.cancel();
						// A timer or cancel() may have acted while the request was in flight.
						if (!waitForResume()) {
							result.statusCode = -1;
							return result;
						}
						int statusCode = response.getStatusLine()
								.getStatusCode();
						LogUtil.info("PPHttpRequest", "request status code "
								+ statusCode);
						// Only 200 and 206 succeed; a null parse result, like any other status,
						// stops with code 8.
						if ((statusCode == 200) || (statusCode == 206)) {
							Header[] headers = response.getAllHeaders();

							HttpEntity resEntity = response.getEntity();
							if (resEntity != null) {
								result.headers = headers;
								resObject = this.listener.processResponse(
										headers, resEntity);

							}
							if (resObject == null) {
								shouldRetry = false;
								ret = 8;
							} else {
								// shouldRetry stays true, so the break in finally is what ends the
								// loop after success.
								ret = 1;
								this.listener.sendSuccessMessage(headers, resObject);

							}
						} else {
							shouldRetry = false;
							ret = 8;
						}
					}
					else
					{
						shouldRetry = false;
						ret = 7;
					}
				}
			} catch (OutOfMemoryError e) {
				ret = 5;
				shouldRetry = false;
			} catch (Exception e) {
				ret = 1;
				RetryPolicy.Decision decision = this.retryPolicy.decide(e);
				ret = decision.errorCode;
				shouldRetry = decision.shouldRetry;
				if ((!shouldRetry) && (this.allowHttpFallback)
						&& (QihooHttpClient.parseScheme(this.request.getURI()
								.toString()) == QihooHttpClient.Protocol.HTTPS)
						&& (ret == 6)) {
					String originUrl = this.request.getURI().toString();
					String url = "http" + originUrl.substring("https".length());
					this.request.setURI(URI.create(url));
					shouldRetry = true;
				}
				if ((shouldRetry) && (waitForResume()))
					this.listener.sendRetryMessage(decision.retryAttempt, e);
			} finally {
				if (client != null) {
					client.release();
				}
				// a parsed response ends the loop, even over a pending return or throw
				if ((shouldRetry) && (resObject != null))
					break;
				// The failure message goes out once, as the loop stops, unless the run was
				// cancelled.
				if ((!shouldRetry) && (waitForResume()))
					this.listener.sendFailedMessage(ret);
			}
		}
		this.connectTimer.cancel();
		if (this.totalTimer != null)
			this.totalTimer.cancel();
		if (!waitForResume()) {
			result.statusCode = -1;
			return result;
		}
		// Set before the finish message so a late cancel() is ignored.
		this.finished = true;
		this.listener.sendFinishMessage();
		LogUtil.info("PPHttpRequest", "request is finished");
		result.statusCode = ret;
		result.body = resObject;
		return result;
	}

	@Override
	public void run() {
		// Exceptions are logged rather than escaping the thread, and the result is discarded.
		try {
			execute();
		} catch (Exception e) {
			LogUtil.error("PPHttpRequest", "unknow exception", e);
		}
	}

	/**
	 * A caller-set Accept-Encoding header is left as is.
	 */
	private class AcceptEncodingInterceptor implements HttpRequestInterceptor {
		public void process(HttpRequest request, HttpContext context) {
			if (!request.containsHeader("Accept-Encoding"))
				request.addHeader("Accept-Encoding", "gzip");
		}
	}

	/**
	 * Only a Content-Encoding element named gzip, in any letter case, triggers the wrapper.
	 */
	private class GzipResponseInterceptor implements HttpResponseInterceptor {
		public void process(HttpResponse response, HttpContext context) {
			HttpEntity entity = response.getEntity();
			if (entity == null)
				return;
			Header ceheader = entity.getContentEncoding();
			if (ceheader == null)
				return;
			HeaderElement[] codecs = ceheader.getElements();
			for (HeaderElement codec : codecs) {
				if (!codec.getName().equalsIgnoreCase("gzip"))
					continue;
				response.setEntity(new GzipEntity(entity));
				return;
			}
		}

		private class GzipEntity extends HttpEntityWrapper {
			public GzipEntity(HttpEntity entity) {
				super(entity);
			}

			@Override
			public InputStream getContent() throws IOException {
				return new GZIPInputStream(this.wrappedEntity.getContent());
			}

			/**
			 * -1 marks the decompressed length as unknown.
			 */
			@Override
			public long getContentLength() {
				return -1L;
			}
		}
	}

	/**
	 * statusCode is -1 when cancelled, 1 on success, or else the last failure code.
	 */
	static class RequestResult {
		int statusCode;
		Header[] headers;
		Object body;
	}
}
