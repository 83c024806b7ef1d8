/*
 * Unlike the history and recommendation models, value.data here is a single object holding two
 * lists, one of knowledge points and one of questions, all reached through getters only.
 */
package com.dortevio.mistakequestion.entity;

import java.util.List;

/**
 * 今日诊断：value.data 中为本次诊断的知识点与题目。
 */
public class TodayDiagnosisModel {

    private ValueDTO value;

    public ValueDTO getValue() {
        return value;
    }

    public static class ValueDTO {
        private DataDTO data;

        public DataDTO getData() {
            return data;
        }

        public static class DataDTO {
            /**
             * Either list is null if never assigned; the getters return the fields themselves.
             */
            private List<KpointsDTO> kpoints;
            private List<QuestionsDTO> questions;

            public List<KpointsDTO> getKpoints() {
                return kpoints;
            }

            public List<QuestionsDTO> getQuestions() {
                return questions;
            }

            /**
             * 一个知识点：知识点与章节名、是否已掌握（1 为掌握）、学段 id、是否命中（本次错题涉及）。
             */
            public static class KpointsDTO {
                private String kpointName;
                private String chapterName;
                /**
                 * Boxed, so it may be null; unboxing a null throws.
                 */
                private Integer master;
                private int xueduanId;
                /**
                 * Defaults to false when never assigned.
                 */
                private boolean hit;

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

                public boolean isHit() {
                    return hit;
                }
            }

            /**
             * 一道题。
             */
            public static class QuestionsDTO {
            }
        }
    }
}
