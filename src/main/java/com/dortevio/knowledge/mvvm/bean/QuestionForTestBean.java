/*
 * Models one step of a test as a success flag plus a DataDTO. DataDTO holds the record id, the
 * full question as a BeanExercises.BeanExercise, its sign list, its position and the total count,
 * the difficulty, and the knowledge point and lesson it belongs to. All fields are read through
 * getters only.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.exam.bean.BeanExercises;
import java.util.List;

/**
 * 名称: 测试题目返回实体类
 */
public class QuestionForTestBean {

    private boolean success;
    private DataDTO data;

    public boolean isSuccess() {
        return success;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        //测试记录id
        private String recordId;
        private BeanExercises.BeanExercise questionInfo;
        private List<String> questionSign;
        //第几题
        private int number;
        //题目总数
        private int questionNum;
        private int difficulty;
        private int knowledgeId;
        private int lessonId;
        private String lessonName;
        private String type;

        public String getRecordId() {
            return recordId;
        }

        public BeanExercises.BeanExercise getQuestionInfo() {
            return questionInfo;
        }

        public List<String> getQuestionSign() {
            return questionSign;
        }

        /**
         * Read together with getQuestionNum for position, for example question 2 of 5; nothing
         * here checks that number lies between 1 and questionNum.
         */
        public int getNumber() {
            return number;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public int getLessonId() {
            return lessonId;
        }

        public String getLessonName() {
            return lessonName;
        }

        public String getType() {
            return type;
        }
    }
}
