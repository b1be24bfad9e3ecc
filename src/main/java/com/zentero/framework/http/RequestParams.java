/*
 * Collects request parameters in insertion order and turns them into a request body: a URL-encoded
 * form when only string values exist, otherwise a multipart entity built with the listener. String
 * values can also be rendered as an encoded query string, and toString() gives a readable summary
 * of all three kinds.
 */
package com.zentero.framework.http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.zentero.framework.LogUtil;

public final class RequestParams {
	private String charset = "UTF-8";
	/**
	 * These hold String values, StreamPart and FilePart objects respectively, keyed by parameter
	 * name.
	 */
	private LinkedHashMap stringParams;
	private LinkedHashMap streamParams;
	private LinkedHashMap fileParams;

	public RequestParams() {
		initMaps();
	}

	public RequestParams(Map source) {
		initMaps();
		if (source != null)
			for (Map.Entry entry : (Set<Map.Entry>) source.entrySet()) {
				addParam((String) entry.getKey(), (String) entry.getValue());
			}
	}

	private HttpEntity buildMultipartEntity(RequestListener listener) {
		MultipartEntity entity = new MultipartEntity(listener);
		// Parts go in as text, then streams, then files; a stream part with a null stream is
		// skipped.
		for (Map.Entry entry : (Set<Map.Entry>) this.stringParams.entrySet()) {
			entity.addTextPart((String) entry.getKey(),
					(String) entry.getValue());
		}
		for (Map.Entry entry : (Set<Map.Entry>) this.streamParams.entrySet()) {
			StreamPart part = (StreamPart) entry.getValue();
			if (part.stream != null)
				entity.addStreamPart((String) entry.getKey(), part.fileName,
						part.stream, part.contentType);
		}
		for (Map.Entry entry : (Set<Map.Entry>) this.fileParams.entrySet()) {
			FilePart filePart = (FilePart) entry.getValue();
			entity.addFilePart((String) entry.getKey(), filePart.file,
					filePart.fileName, filePart.contentType);
		}
		return entity;
	}

	private void initMaps() {
		this.stringParams = new LinkedHashMap();
		this.streamParams = new LinkedHashMap();
		this.fileParams = new LinkedHashMap();
	}

	private HttpEntity createFormEntity() {
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(buildNameValuePairs(),
					this.charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset leaves entity null, so null is returned.
			LogUtil.info("RequestParams", "createFormEntity failed", e);
		}
		return entity;
	}

	private List buildNameValuePairs() {
		List nameValuePairs = new LinkedList();
		for (Map.Entry entry : (Set<Map.Entry>) this.stringParams.entrySet()) {
			LogUtil.info("RequestParams", (String) entry.getKey());
			nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		return nameValuePairs;
	}

	/**
	 * Returns the live map, so changes made through it show up in later bodies.
	 */
	public LinkedHashMap getStringParams() {
		return this.stringParams;
	}

	HttpEntity buildEntity(RequestListener listener) {
		// Example: only addParam calls give a form entity, while one addFile makes the whole body
		// multipart.
		return (this.streamParams.isEmpty()) && (this.fileParams.isEmpty()) ? createFormEntity()
				: buildMultipartEntity(listener);
	}

	public void addFile(String param, File file) throws FileNotFoundException {
		addFile(param, file, null);
	}

	public void addFile(String param, File file, String fileName)
			throws FileNotFoundException {
		addFile(param, file, fileName, null);
	}

	public void addFile(String param, File file, String fileName,
			String contentType) throws FileNotFoundException {
		// A null or missing file throws even when param is empty; an empty param is then ignored,
		// and a repeated name replaces the earlier file.
		if ((file == null) || (!file.exists()))
			throw new FileNotFoundException();
		if (TextUtils.isEmpty(fileName))
			fileName = file.getName();
		if (!TextUtils.isEmpty(param))
			this.fileParams.put(param,
					new FilePart(file, fileName, contentType));
	}

	public void addParam(String key, String param) {
		// A repeated key overwrites the value but keeps its first position in the order.
		if (!TextUtils.isEmpty(key) && param != null)
			this.stringParams.put(key, param);
	}

	public String getCharset() {
		return this.charset;
	}

	public String toUrlEncodedString() {
		// The formatter writes spaces as '+', so "a b" becomes "a%20b"; a literal '+' was already
		// escaped to %2B and is unaffected.
		return URLEncodedUtils.format(buildNameValuePairs(), this.charset)
				.replace("+", "%20");
	}

	@Override
	public String toString() {
		// Values are appended unencoded; e.g. a file "me.png" under "avatar" reads
		// "avatar=FILE_NAME_me.png", using the file's own name rather than any fileName given.
		StringBuilder result = new StringBuilder(28);
		for (Map.Entry entry : (Set<Map.Entry>) this.stringParams.entrySet()) {
			if (result.length() > 0)
				result.append('&');
			result.append((String) entry.getKey());
			result.append('=');
			result.append((String) entry.getValue());
		}
		for (Map.Entry entry : (Set<Map.Entry>) this.streamParams.entrySet()) {
			if (result.length() > 0)
				result.append('&');
			result.append((String) entry.getKey());
			result.append('=');
			result.append("STREAM");
			if (!TextUtils
					.isEmpty(((StreamPart) entry.getValue()).fileName)) {
				result.append("_NAME_"
						+ ((StreamPart) entry.getValue()).fileName);
			}
		}
		for (Map.Entry entry : (Set<Map.Entry>) this.fileParams.entrySet()) {
			if (result.length() > 0)
				result.append('&');
			result.append((String) entry.getKey());
			result.append('=');
			result.append("FILE_NAME_"
					+ ((FilePart) entry.getValue()).file.getName());
		}
		return result.toString();
	}

	private static class StreamPart {
		InputStream stream;
		String fileName;
		String contentType;
	}

	private static class FilePart {
		File file;
		String fileName;
		String contentType;

		FilePart(File file, String fileName, String contentType) {
			this.file = file;
			this.fileName = fileName;
			// A missing content type defaults to application/octet-stream.
			if (TextUtils.isEmpty(contentType))
				this.contentType = "application/octet-stream";
			else
				this.contentType = contentType;
		}
	}
}
