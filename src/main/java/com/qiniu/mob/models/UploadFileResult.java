/*
 * Result of an upload: the etag and mtime from the JSON reply, which are an empty string and 0
 * when missing, or null and 0 from the no-argument constructor.
 */
package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 上传文件 请求结果: the etag and mtime the server gave the stored file.
 */
public class UploadFileResult extends ServiceResult {

    private String etag;
    private long mtime;

    public UploadFileResult() {}

    public UploadFileResult(JSONObject jsonObject) {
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
