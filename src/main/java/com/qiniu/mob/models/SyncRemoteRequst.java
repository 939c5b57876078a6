package com.qiniu.mob.models;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 同步服务端参数
 */
public class SyncRemoteRequst extends AmazonWebServiceRequest {
}
