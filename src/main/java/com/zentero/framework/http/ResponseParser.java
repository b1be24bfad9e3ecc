package com.zentero.framework.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;

/**
 * Turns a response's entity into the body that a request gives.
 */
public interface ResponseParser {
    /**
     * RequestListener's version returns a String, and PayRequest and UserConnection cast the body
     * back to that.
     */
    Object processResponse(Header[] headers, HttpEntity entity) throws IOException;
}
