/*
 * Request to download one file; it holds the remote file path, stored as given by the constructor
 * and setter.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 下载文件 请求参数
 */
public class DownloadFileRequest extends AmazonWebServiceRequest {

    private String filePath;

    public DownloadFileRequest(String file_path) {
        filePath = file_path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
