/*
 * Pairs a file's metadata with its content stream; both are null until set, and the stream is
 * neither read nor closed here.
 */
package com.qiniu.mob.models;

import java.io.InputStream;

/**
 * 服务端返回的文件: its metadata and, for a download, its content.
 */
public class S3Object {

    private ObjectMetadata objectMetadata;
    private InputStream objectContent;

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }

    public void setObjectContent(InputStream objectContent) {
        this.objectContent = objectContent;
    }
}
