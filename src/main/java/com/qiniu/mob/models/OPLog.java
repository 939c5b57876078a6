/*
 * One server oplog entry, built from a JSON object: every field is read with an opt getter, and
 * the whole object is also kept as text.
 */
package com.qiniu.mob.models;

import org.json.JSONObject;

/**
 * 服务端操作日志: one create, rename or delete of a folder or file, as the server logged it.
 */
public class OPLog {

    private String anchor;
    private int op;
    private int type;
    private String path;
    private String rename;
    private long mtime;
    private boolean local;
    private String opString;

    public OPLog(JSONObject jsonObject) {
        setAnchor(jsonObject.optString("anchor"));
        // op and type are plain integer codes; a missing one reads as 0, and a missing local reads
        // as false.
        setOp(jsonObject.optInt("op"));
        setType(jsonObject.optInt("type"));
        setPath(jsonObject.optString("path"));
        // rename reads as an empty string when the entry has none, not null.
        setRename(jsonObject.optString("rename"));
        setMtime(jsonObject.optLong("mtime"));
        setLocal(jsonObject.optBoolean("local"));
        // toString gives compact JSON of the parsed object, so its key order need not match the
        // received text.
        opString = jsonObject.toString();
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * The oplog as the server sent it, for error messages.
     */
    public String getOpString() {
        return opString;
    }
}
