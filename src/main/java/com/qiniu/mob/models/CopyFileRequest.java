/*
 * Request naming a source file and the copy target, both held as plain path strings.
 */
package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 复制到目标文件
 */
public class CopyFileRequest extends AmazonWebServiceRequest {

    private String copyFile;
    private String sourceFile;

    /**
     * The parameters come as source, then copy target, the reverse of the field order. Swapping
     * them at a call site swaps the two paths.
     */
    public CopyFileRequest(String source_file, String copy_file) {
        copyFile = copy_file;
        sourceFile = source_file;
    }

    public String getCopyFile() {
        return copyFile;
    }

    public void setCopyFile(String copyFile) {
        this.copyFile = copyFile;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }
}
