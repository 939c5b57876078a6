/*
 * A service exception for file-sync failures. Each constructor passes its message, and optionally
 * a cause, straight to AmazonServiceException.
 */
package com.qiniu.mob.internal;

import com.amazonaws.AmazonServiceException;

/**
 * 同步文件异常
 */
public class SyncFileException extends AmazonServiceException {

    public SyncFileException(String errorMessage) {
        super(errorMessage);
    }

    public SyncFileException(String errorMessage, Exception e) {
        super(errorMessage, e);
    }
}
