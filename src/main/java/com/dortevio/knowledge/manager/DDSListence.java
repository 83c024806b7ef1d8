/*
 * Callback that receives point-read courseware paths as one string.
 */
package com.dortevio.knowledge.manager;

/**
 * 接收点读文件名称 数据
 */
public interface DDSListence {
    void getDDsPath(String pathList);
}
