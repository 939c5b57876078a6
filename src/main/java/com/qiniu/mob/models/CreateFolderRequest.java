/*
 * Request holding the path of the folder to create. The constructor sets it, and the setter can
 * replace it before the request is sent.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 创建目录 请求参数
 */
public class CreateFolderRequest extends AmazonWebServiceRequest {
    private String folderPath;

    public CreateFolderRequest(String folder_path) {
        folderPath = folder_path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
