/*
 * Contract for a page that exposes its index, a load state from the state codes declared here, and
 * a local file path, plus calls to preload, release and reset it.
 */
package com.dortevio.noah_hw_diagn_print.print;

public interface IPage {
    /**
     * 页面状态：未指定。
     */
    int STATE_UNSPECIFIED = -1;

    /**
     * 页面状态：正在加载中。
     */
    int STATE_LOADING = 2;

    /**
     * 页面状态：页面内容加载完毕。
     */
    int STATE_LOADED = 4;

    /**
     * 页面索引。
     */
    int index();

    /**
     * 当前页面状态。
     */
    int getState();

    /**
     * 预加载页面。
     */
    void preload();

    /**
     * 释放页面。
     */
    void release();

    /**
     * 重置状态。
     */
    void reset();

    /**
     * 页面本地文件路径。
     */
    String localFilePath();
}
