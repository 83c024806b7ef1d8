/*
 * Adds upload progress reports with progress, total and a done flag.
 */
package com.dortevio.base_lib.callback.callback;

/**
 * 描述：
 * 通用的带有上传进度的回调函数
 * <p>
 */

public interface ICommonCallBack3<R, E> extends ICommonCallBack<R, E> {

    void onUploadProgress(long progress, long total, boolean done);
}
