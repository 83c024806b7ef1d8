/*
 * Pairs a list of videos with a starting index into it; nothing here checks the index against the
 * list size, or the list for null.
 */
package com.dortevio.clipvideo.model;

import java.util.List;

/**
 * 外部指定的一组视频（action com.dortevio.clipvideo.main 的 data）：从第 index 个开始播放
 */
public class ExternVideosModel {
    private int index;
    private List<GradeVideosModel.Datas> datas;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<GradeVideosModel.Datas> getDatas() {
        return datas;
    }

    public void setDatas(List<GradeVideosModel.Datas> datas) {
        this.datas = datas;
    }
}
