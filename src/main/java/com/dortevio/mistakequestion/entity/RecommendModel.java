/*
 * Same two-layer shape as the diagnostic history model, value then data, with getter-only entries.
 */
package com.dortevio.mistakequestion.entity;

import java.util.List;

/**
 * 智能推荐的薄弱知识点：value.data 为各知识点。
 */
public class RecommendModel {

    private ValueDTO value;

    public ValueDTO getValue() {
        return value;
    }

    public static class ValueDTO {
        private List<DataDTO> data;

        /**
         * Returns the list itself, which is null if never assigned.
         */
        public List<DataDTO> getData() {
            return data;
        }

        /**
         * 一个推荐的知识点：知识点与章节名、是否已掌握（1 为掌握）、学段 id。
         */
        public static class DataDTO {
            private String kpointName;
            private String chapterName;
            /**
             * Primitive int, unlike the boxed master in the diagnostic models, so an unset value
             * reads as 0 rather than null.
             */
            private int master;
            private int xueduanId;

            public String getKpointName() {
                return kpointName;
            }

            public String getChapterName() {
                return chapterName;
            }

            public int getMaster() {
                return master;
            }

            public int getXueduanId() {
                return xueduanId;
            }
        }
    }
}
