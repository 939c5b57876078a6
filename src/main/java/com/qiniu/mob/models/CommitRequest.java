/*
 * Request holding a sync anchor and an operation log, both strings. getParam turns them into a
 * JSON string.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地同步接口请求参数
 */
public class CommitRequest extends AmazonWebServiceRequest {

    private String anchor;
    private String oplog;

    public CommitRequest(String anchor, String oplog) {
        this.anchor = anchor;
        this.oplog = oplog;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getOplog() {
        return oplog;
    }

    public void setOplog(String oplog) {
        this.oplog = oplog;
    }

    /**
     * 返回请求JsonString
     */
    public String getParam(){
        // org.json's put drops a key whose value is null. With a null anchor, for example, the
        // result has no top-level "anchor" key. Put throws JSONException only for null keys or
        // non-finite numbers, so the catch is not reached with these literal keys and string
        // values.
        JSONObject object =  new JSONObject();
        JSONObject op = new JSONObject();
        try {
            object.put("anchor",getAnchor());
            op.put("anchor",getOplog());
            object.put("oplog",op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
