/*
 * Stores the builder given to attachBuilder for parameter subclasses; it declares no @Param
 * fields, so it adds nothing to the form.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.UploadRequest;

public class BaseParam implements IParam {
    private UploadRequest.Builder builder;

    @Override
    public UploadRequest.Builder builder() {
        return builder;
    }

    @Override
    public void attachBuilder(UploadRequest.Builder builder) {
        this.builder = builder;
    }
}
