/*
 * Request to check whether a folder exists; the constructor takes the folder path and stores it as
 * given, with no checks.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 判断目录是否存在 请求参数
 */
public class CheckFolderRequest extends AmazonWebServiceRequest {

    private String folderPath;

    public CheckFolderRequest(String folder_path) {
        folderPath = folder_path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
