/*
 * Result of a download: the status from ServiceResult, the content stream, and the file's etag,
 * mtime, content type and length, each filled in by its setter.
 */
package com.qiniu.mob.models;

import java.io.InputStream;

/**
 * 下载文件 请求结果. The caller reads the content from the input stream and closes it.
 */
public class DownloadFileResult extends ServiceResult {

    /**
     * Null until set, so check it before reading.
     */
    private InputStream inputStream;
    private String etag;
    private long mtime;
    private String contentType;
    /**
     * A primitive long, so it reads 0 when never set, which cannot be told apart from an empty
     * file.
     */
    private long contentLength;

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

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
}
