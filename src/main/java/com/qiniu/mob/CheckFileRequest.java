/*
 * Request to check one file, holding the remote path as given; the constructor and setter store it
 * unchanged, with no checks.
 */
package com.qiniu.mob;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 检查文件 请求参数
 */
public class CheckFileRequest extends AmazonWebServiceRequest {

    private String file_path;

    public CheckFileRequest(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
