/*
 * Carries a success flag and a list of ChapterItemBean. Because the class is Serializable, it
 * serializes only if the list and its elements are serializable too.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 名称: 章节目录返回实体类
 */
public class ChapterBean implements Serializable {

    private boolean success;
    private List<ChapterItemBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<ChapterItemBean> getData() {
        return data;
    }
}
