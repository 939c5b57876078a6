package com.qiniu.mob.models;

/**
 * 请求结果基类: HTTP status and, when the call failed, the server's error message.
 */
public class ServiceResult {

    private int httpStatus;
    private String errorMessage;

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
