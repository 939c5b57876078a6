package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 删除目录 请求参数. A folder that holds files is deleted only when force is set.
 */
public class DeleteFolderRequest extends AmazonWebServiceRequest {

    private String folderPath;
    private boolean force;

    public DeleteFolderRequest(String folder_path, boolean force) {
        folderPath = folder_path;
        this.force = force;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
