/*
 * One file in a folder listing, read from a JSON object.
 */
package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 目录中的文件
 */
public class Content {

    private String key;
    private String etag;
    private long size;
    private long mtime;

    public Content(JSONObject jsonObject) {
        // The opt getters do not throw on a missing key: a missing key or etag becomes an empty
        // string, and a missing size or mtime becomes 0.
        setKey(jsonObject.optString("key"));
        setEtag(jsonObject.optString("etag"));
        setSize(jsonObject.optLong("size"));
        setMtime(jsonObject.optLong("mtime"));
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }
}
