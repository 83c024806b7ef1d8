/*
 * Wraps the weak-point list in two layers, value then data, each read through a getter only. Each
 * entry holds fields read through getters plus two flags, isNew and selected, which have setters
 * and can be flipped in place.
 */
package com.dortevio.mistakequestion.entity;

import java.util.List;

/**
 * 诊断历史中的薄弱知识点：value.data 为各知识点。
 */
public class DiagnosticHistroyModel {

    private ValueDTO value;

    public ValueDTO getValue() {
        return value;
    }

    public static class ValueDTO {
        private List<DataDTO> data;

        public List<DataDTO> getData() {
            return data;
        }

        /**
         * 一个薄弱知识点：记录 id、知识点与章节名、是否已掌握（1 为掌握）、学段 id、诊断时间，以及界面上的新标记与选中状态。
         */
        public static class DataDTO {
            private String id;
            private String kpointName;
            private String chapterName;
            /**
             * Boxed Integer, so it can be null; comparing it with == 1 unboxes it and throws when
             * it is null.
             */
            private Integer master;
            private int xueduanId;
            /**
             * Also boxed, so it may be null.
             */
            private Long dbcreatedate;
            /**
             * Both default to false and are the only fields here that can change after creation.
             */
            private boolean isNew;
            private boolean selected;

            public String getId() {
                return id;
            }

            public String getKpointName() {
                return kpointName;
            }

            public String getChapterName() {
                return chapterName;
            }

            public Integer getMaster() {
                return master;
            }

            public int getXueduanId() {
                return xueduanId;
            }

            public Long getDbcreatedate() {
                return dbcreatedate;
            }

            public boolean isNew() {
                return isNew;
            }

            public void setNew(boolean isNew) {
                this.isNew = isNew;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
