package com.qiniu.mob.handlers;

import com.qiniu.mob.models.ServiceResult;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * 异步处理回调接口
 */
public interface AsyncHandler <REQ extends AmazonWebServiceRequest, RES extends ServiceResult>{
    /**
     * 成功 回调
     */
    public void onSuccess(REQ request, RES result);

    /**
     * 异常 回调
     */
    public void onError(Exception exception);
}
