/*
 * Request for one upload: retry count, read timeout, an HTTP flag and the subject-specific IParam.
 * There are no setters, so changes go through newBuilder. as(...) creates the IParam by reflection
 * and attaches this builder to it. Callers then set the param's own fields and return to the
 * builder to call build(). build() always overwrites the HTTP flag with Server.USE_HTTP, so
 * setUseHttpFlag has no effect on the built request.
 */
package com.dortevio.sync_task;

import com.dortevio.sync_task.constant.Server;
import com.dortevio.sync_task.param.IParam;

public class UploadRequest {

    private int retryCount;
    private boolean useHttpFlag;
    private long readTimeout;
    private IParam param;

    private UploadRequest(Builder builder) {
        this.retryCount = builder.retryCount;
        this.useHttpFlag = builder.useHttpFlag;
        this.readTimeout = builder.readTimeout;
        this.param = builder.param;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isUseHttpFlag() {
        return useHttpFlag;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * Copies the fields into a new Builder; the same IParam instance is shared, not duplicated.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public IParam getParam() {
        return param;
    }

    @Override
    public String toString() {
        return "UploadRequest{" +
                ", retryCount=" + retryCount +
                ", useHttpFlag=" + useHttpFlag +
                ", readTimeout=" + readTimeout +
                ", param=" + param +
                '}';
    }

    public static class Builder {
        private int retryCount;
        private boolean useHttpFlag;
        private long readTimeout;
        private IParam param;

        public Builder() {}

        private Builder(UploadRequest request) {
            this.retryCount = request.retryCount;
            this.useHttpFlag = request.useHttpFlag;
            this.readTimeout = request.readTimeout;
            this.param = request.param;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setUseHttpFlag(boolean useHttpFlag) {
            this.useHttpFlag = useHttpFlag;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public <T extends IParam> T as(Class<T> clazz) {
            try {
                // Needs an accessible no-argument constructor; reflection failures come out as a
                // RuntimeException. Calling as again replaces the earlier param.
                param = clazz.newInstance();
                param.attachBuilder(this);
                // The cast holds because param was just created from clazz.
                return (T) param;
            } catch (IllegalAccessException | InstantiationException e) {
                throw new RuntimeException(e);
            }
        }

        public UploadRequest build() {
            useHttpFlag = Server.USE_HTTP;
            return new UploadRequest(this);
        }
    }
}
