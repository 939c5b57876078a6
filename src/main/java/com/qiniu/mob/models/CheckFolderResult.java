/*
 * Result of a folder check: the folder's size, creation time and modification time, each exposed
 * through a plain getter and setter.
 */
package com.qiniu.mob.models;

/**
 * 判断目录是否存在
 */
public class CheckFolderResult  extends  ServiceResult{

    /**
     * All three values are kept as Strings, so callers must parse any numbers or times themselves.
     */
    private String folderSize;
    private String folderCtime;
    private String folderMtime;

    public String getFolderSize() {
        return folderSize;
    }

    public void setFolderSize(String folderSize) {
        this.folderSize = folderSize;
    }

    public String getFolderCtime() {
        return folderCtime;
    }

    public void setFolderCtime(String folderCtime) {
        this.folderCtime = folderCtime;
    }

    public String getFolderMtime() {
        return folderMtime;
    }

    public void setFolderMtime(String folderMtime) {
        this.folderMtime = folderMtime;
    }
}
