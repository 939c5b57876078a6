package com.qiniu.mob.models;

import core.com.qiniu.AmazonWebServiceRequest;

/**
 * 同步服务端参数
 */
public class SyncRemoteRequst extends AmazonWebServiceRequest {
}
