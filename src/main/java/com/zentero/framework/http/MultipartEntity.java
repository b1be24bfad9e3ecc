package com.zentero.framework.http;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SKELETON: the multipart/form-data entity of a request with files or streams.
 */
class MultipartEntity extends AbstractHttpEntity {

    MultipartEntity(RequestListener listener) {
    }

    void addTextPart(String name, String value) {
    }

    void addStreamPart(String name, String fileName, InputStream stream, String contentType) {
    }

    void addFilePart(String name, File file, String fileName, String contentType) {
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
