/*
 * Result of a copy: the etag and mtime of the new file, read from the JSON reply, or left null and
 * 0 by the no-argument constructor.
 */
package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 复制文件 请求结果: the etag and mtime of the copy.
 */
public class CopyFileResult extends ServiceResult {

    private String etag;
    private long mtime;

    public CopyFileResult() {}

    public CopyFileResult(JSONObject jsonObject) {
        setEtag(jsonObject.optString("etag"));
        setMtime(jsonObject.optLong("mtime"));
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
}
