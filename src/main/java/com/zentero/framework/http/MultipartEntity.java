/*
 * Wraps an httpmime builder as an entity. Parts go in through the add methods, and the first call
 * to any entity method builds the real multipart entity, to which every override then delegates.
 * Parts added after that first call never reach the built entity.
 */
package com.zentero.framework.http;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The multipart/form-data entity of a request with files or streams: text parts in UTF-8, file
 * and stream parts with their file name and content type. httpmime encodes it once all parts are
 * added.
 */
class MultipartEntity extends AbstractHttpEntity {
    /**
     * BROWSER_COMPATIBLE mode writes only each part's Content-Disposition and Content-Type
     * headers, and this charset encodes header text such as file names.
     */
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
            .setCharset(Consts.UTF_8);
    private HttpEntity entity;

    MultipartEntity(RequestListener listener) {
    }

    void addTextPart(String name, String value) {
        builder.addTextBody(name, value, ContentType.create("text/plain", Consts.UTF_8));
    }

    void addStreamPart(String name, String fileName, InputStream stream, String contentType) {
        // ContentType.parse rejects a null or malformed type, so a value such as image/png is
        // needed.
        builder.addBinaryBody(name, stream, ContentType.parse(contentType), fileName);
    }

    void addFilePart(String name, File file, String fileName, String contentType) {
        builder.addBinaryBody(name, file, ContentType.parse(contentType), fileName);
    }

    /**
     * The entity is built once and kept, so the Content-Type header's boundary matches the body
     * written later. A second build would pick a new random boundary.
     */
    private HttpEntity entity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public boolean isRepeatable() {
        // An InputStream part has no known length, which makes the built entity non-repeatable.
        // Text and file parts keep it repeatable.
        return entity().isRepeatable();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        entity().writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }
}
