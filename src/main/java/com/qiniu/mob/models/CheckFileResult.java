/*
 * Result of checking a file: on top of the status and error message from ServiceResult, it holds
 * the content type, length, last modified date and etag, each set through its setter.
 */
package com.qiniu.mob.models;

import java.util.Date;

/**
 * 检查文件 请求结果
 */
public class CheckFileResult extends ServiceResult {

    private String contentType;
    /**
     * A primitive, so it reads 0 when never set, while lastModified and the strings read null.
     */
    private long contentLength;
    private Date lastModified;
    private String etag;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
