/*
 * Request to rename a folder: it holds the folder path and the new name. getParams puts only the
 * new name into a JSON body, and the path stays a separate field for the caller to use.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改目录名
 */
public class UpdateFolderRequest extends  AmazonWebServiceRequest {

    private String folderPath;
    private String reName;

    public UpdateFolderRequest(String folder_path, String new_name) {
        folderPath = folder_path;
        reName = new_name;
    }

    /***
     * 获取请求参数json
     */
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The name is included only when it is non-null and non-blank. For example, "  " gives
            // "{}", and "docs" gives {"rename":"docs"}. The value is sent untrimmed.
            if (getReName() != null && !getReName().trim().isEmpty()) {
                jsonObject.put("rename",getReName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getReName() {
        return reName;
    }


    public void setReName(String reName) {
        this.reName = reName;
    }
}
