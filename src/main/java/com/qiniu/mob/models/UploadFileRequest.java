/*
 * Request to upload a file: a local path, a remote path, and an optional metadata and input
 * stream, each null until set.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

import java.io.InputStream;

/**
 * 上传文件 请求参数. The remote path is the local path unless another is given.
 */
public class UploadFileRequest extends AmazonWebServiceRequest {

    private String filePath;
    private String remotePath;
    /**
     * Null unless set; nothing in this class fills it from the file.
     */
    private ObjectMetadata metadata;
    private InputStream inputStream;

    public UploadFileRequest(String file_path) {
        // For example, new UploadFileRequest("a.txt") uploads to the remote path a.txt as well.
        this(file_path, file_path);
    }

    public UploadFileRequest(String file_path, String remote_path) {
        filePath = file_path;
        remotePath = remote_path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
