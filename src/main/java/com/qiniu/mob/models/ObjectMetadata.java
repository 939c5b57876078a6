/*
 * Stores response headers by name in a map that ignores case, with typed getters for the common
 * ones, next to the HTTP status.
 */
package com.qiniu.mob.models;

import com.qiniu.mob.Headers;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 文件元数据: the response headers, looked up without regard to case, and the HTTP status.
 * Content-Length and X-Amz-File-Mtime are held as Long, Last-Modified as a Date.
 */
public class ObjectMetadata {

    /**
     * CASE_INSENSITIVE_ORDER makes content-length and Content-Length the same key, so a later put
     * of either replaces the earlier value.
     */
    private final Map<String, Object> metadata = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private int httpStatus;

    public void setHeader(String key, Object value) {
        metadata.put(key, value);
    }

    public Object getRawMetadataValue(String key) {
        return metadata.get(key);
    }

    public String getContentType() {
        return (String) metadata.get(Headers.CONTENT_TYPE);
    }

    public void setContentType(String contentType) {
        metadata.put(Headers.CONTENT_TYPE, contentType);
    }

    public long getContentLength() {
        // The cast needs a Long under this key; setContentLength boxes one, and any caller of
        // setHeader must store a Long here too.
        Long contentLength = (Long) metadata.get(Headers.CONTENT_LENGTH);
        // A missing header gives 0, not an error.
        return contentLength == null ? 0 : contentLength.longValue();
    }

    public void setContentLength(long contentLength) {
        metadata.put(Headers.CONTENT_LENGTH, contentLength);
    }

    public String getContentMD5() {
        return (String) metadata.get(Headers.CONTENT_MD5);
    }

    public void setContentMD5(String md5Base64) {
        metadata.put(Headers.CONTENT_MD5, md5Base64);
    }

    public String getETag() {
        return (String) metadata.get(Headers.ETAG);
    }

    public Date getLastModified() {
        // Null when unset; the cast needs a Date, which is what S3ObjectResponseHandler stores.
        return (Date) metadata.get(Headers.LAST_MODIFIED);
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
}
