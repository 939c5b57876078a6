/*
 * One sub-folder in a listing; its key comes from JSON and is an empty string when absent.
 */
package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 子目录
 */
public class Folder {

    private String key;

    public Folder(JSONObject jsonObject) {
        setKey(jsonObject.optString("key"));
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
