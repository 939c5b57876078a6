/*
 * Holds the server's sync state: an anchor, a creation time and the list of operation-log entries
 * parsed from JSON. The JSON constructor copies the two strings, then builds an OPLog for each
 * element of "oplogs".
 */
package com.qiniu.mob.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端同步
 */
public class SyncRemoteResult extends ServiceResult{

    private String anchor;
    private List<OPLog> opLogs;
    private String createdat;

    public SyncRemoteResult(){}

    public SyncRemoteResult(JSONObject jsonObject) {
        // A null argument leaves every field null, the same state the no-arg constructor gives.
        if (jsonObject==null) return;
        setAnchor(jsonObject.optString("anchor"));
        // This key uses an underscore, unlike the hyphenated keys in GetFolderResult.
        setCreatedat(jsonObject.optString("created_at"));
        JSONArray array = jsonObject.optJSONArray("oplogs");
        try {
            List<OPLog> ops = new ArrayList<>();
            // Unlike GetFolderResult, a missing "oplogs" array leaves opLogs null, not an empty
            // list.
            if (array!=null){
                for (int i =0;i<array.length();i++){
                    ops.add(new OPLog(array.getJSONObject(i)));
                }
                setOpLogs(ops);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The list is assigned only after the whole loop finishes, so a bad element leaves
            // opLogs null. A caller cannot tell this case from a missing array.
            setOpLogs(null);
        }
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public List<OPLog> getOpLogs() {
        return opLogs;
    }

    public void setOpLogs(List<OPLog> opLogs) {
        this.opLogs = opLogs;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

}
