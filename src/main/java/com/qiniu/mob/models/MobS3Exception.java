package com.qiniu.mob.models;

import com.amazonaws.AmazonServiceException;

/**
 * 服务端返回的错误: its HTTP status and message.
 */
public class MobS3Exception extends AmazonServiceException {

    public MobS3Exception(String errorMessage) {
        super(errorMessage);
    }
}
