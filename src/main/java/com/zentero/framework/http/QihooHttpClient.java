/*
 * Configures an Apache DefaultHttpClient for one request: proxy from the device's network
 * settings, one timeout for both connect and socket reads, HTTP/1.1 with UTF-8, and https
 * registered through the default SSL socket factory when the URL's scheme asks for it. Callers
 * must call release(), which shuts the connection manager down; a client collected without it logs
 * the stack of its creation from finalize().
 */
package com.zentero.framework.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.security.KeyStore;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.zentero.framework.LogUtil;

public class QihooHttpClient extends DefaultHttpClient {
	private RuntimeException closeTrace;
	private boolean useProxy;
	private String proxyHost;
	private String proxyPort;

	public static Protocol parseScheme(String url) {
		Protocol result = Protocol.HTTPS;
		if (url.toLowerCase(Locale.US).startsWith("https"))
			result = Protocol.HTTPS;
		else
			result = Protocol.HTTP;
		return result;
	}

	public QihooHttpClient(Context context, Protocol protocol, String ua,
			int timeout) {
		// Captures the creating stack now so a leak report can point to it.
		closeTrace = new IllegalStateException(
				"QihooHttpClient created and never closed");
		HttpParams params = getParams();
		NetworkInfo networkInfo = new NetworkInfo(context);
		useProxy = networkInfo.isProxyEnabled();
		proxyHost = networkInfo.getProxyHost();
		proxyPort = networkInfo.getProxyPort();

		if (!TextUtils.isEmpty(proxyHost)) {
			// A non-numeric port makes Integer.parseInt throw out of the constructor.
			HttpHost httpHost = new HttpHost(proxyHost,
					Integer.parseInt(proxyPort));
			params.setParameter("http.route.default-proxy", httpHost);
		}
		params.setParameter("http.connection.timeout", timeout);
		params.setParameter("http.socket.timeout", timeout);
		params.setParameter("http.socket.buffer-size", 8192);
		params.setParameter("http.protocol.allow-circular-redirects", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// The url-only constructor passes null, so no user agent is set here.
		if (!TextUtils.isEmpty(ua)) {
			HttpProtocolParams.setUserAgent(params, ua);
		}
		if (protocol == Protocol.HTTP)
			setupHttp();
		else if (protocol == Protocol.HTTPS)
			registerHttps();
	}

	public QihooHttpClient(Context context, String url, int timeout) {
		this(context, parseScheme(url), null, timeout);
	}

	private void setupHttp() {
	}

	/**
	 * Failures, such as a keystore error, are logged and not thrown.
	 */
	private void registerHttps() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory socketFactory = null;
			SchemeRegistry schemeRegistry = getConnectionManager()
					.getSchemeRegistry();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				LogUtil.info("PPHttpClient",
						"system api level lower than API 8 FROYO");

				socketFactory = SSLSocketFactory.getSocketFactory();
				Scheme httpsScheme = new Scheme("https", socketFactory, 443);
				schemeRegistry.register(httpsScheme);
			} else {
				socketFactory = SSLSocketFactory.getSocketFactory();

				Scheme httpsScheme = new Scheme("https", socketFactory, 443);
				schemeRegistry.register(httpsScheme);
			}
		} catch (Exception e) {
			LogUtil.error("PPHttpClient", "Exception", e);
		}
	}

	/**
	 * A second call does nothing; clearing closeTrace also silences finalize().
	 */
	public void release() {
		if (closeTrace != null) {
			getConnectionManager().shutdown();
			closeTrace = null;
		}
	}

	@Override
	protected HttpParams createHttpParams() {
		HttpParams params = super.createHttpParams();
		HttpProtocolParams.setUseExpectContinue(params, false);
		return params;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (closeTrace != null) {
			LogUtil.error("PPHttpClient", "Leak found", closeTrace);
		}
	}

	public static enum Protocol {
		HTTP, HTTPS;
	}
}
