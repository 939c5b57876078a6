/*
 * Request to delete one file; it holds the file path, stored unchanged by the constructor and
 * setter.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 删除文件 请求参数
 */
public class DeleteFileRequest extends AmazonWebServiceRequest {

    private String filePath;

    public DeleteFileRequest(String file_path) {
        filePath = file_path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
