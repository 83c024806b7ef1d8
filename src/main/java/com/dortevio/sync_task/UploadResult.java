/*
 * Mutable record of how an upload ended: success flag, retry count actually used, cost time,
 * message and the originating request. It is handed to IUploadCallback.onResult, and Demo logs it
 * whole. toString embeds the request's own toString, so it also shows the retry count, timeout,
 * HTTP flag and param.
 */
package com.dortevio.sync_task;

public class UploadResult {

    private int realRetryCount;
    private boolean isSuccess;
    private long costTime;
    private String message;
    private UploadRequest request;

    public UploadResult() {
    }

    public int getRealRetryCount() {
        return realRetryCount;
    }

    public void setRealRetryCount(int realRetryCount) {
        this.realRetryCount = realRetryCount;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UploadRequest getRequest() {
        return request;
    }

    public void setRequest(UploadRequest request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "realRetryCount=" + realRetryCount +
                ", isSuccess=" + isSuccess +
                ", costTime=" + costTime +
                ", message='" + message + '\'' +
                ", request=" + request +
                '}';
    }
}
