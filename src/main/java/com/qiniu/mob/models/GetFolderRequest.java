/*
 * Request holding only the path of the folder to list. It is set at construction and can be
 * replaced through the setter.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 返回某一目录下的所有文件列表与子目录列表
 */
public class GetFolderRequest extends  AmazonWebServiceRequest {

    private String folderPath;

    public GetFolderRequest(String folder_path) {
        folderPath = folder_path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

}
