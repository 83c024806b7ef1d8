/*
 * Holds the per-question results of one split photo as a list of items, each pairing a subject id
 * with a Box and a Rect from CutPicResultModel; only getters are exposed.
 */
package com.dortevio.mistakequestion.bean;

import com.dortevio.mistakequestion.entity.CutPicResultModel;

import java.util.List;

/**
 * 多题切图的识别结果：data 为照片中的各题（科目、提交用的框、识别位置）。
 */
public class MultiCutPicBean {

    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private String subjectId;
        private CutPicResultModel.Box box;
        private CutPicResultModel.Rect rect;

        public String getSubjectId() {
            return subjectId;
        }

        public CutPicResultModel.Box getBox() {
            return box;
        }

        public CutPicResultModel.Rect getRect() {
            return rect;
        }
    }
}
