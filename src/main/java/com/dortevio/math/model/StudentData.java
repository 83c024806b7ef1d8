/*
 * Stores one student's profile and learning figures: IDs, school, grade, counters, a float
 * balance, a self-learning switch and lesson counts. The accumulated lesson totals are ints while
 * the remaining counts lessons and lessons30 are strings, so any arithmetic across them needs a
 * parse first. selfLearn is an int, not a boolean, and nothing here limits it to 0 or 1.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class StudentData implements Serializable {  //学生信息

    private int id;  //学生id
    private int userId;  //用户id
    private String school;  //学校
    private String grade;  //年级
    private int totalLearnWordsNum;  //勾叉词语
    private int accumulateTime;  //总计时长
    /**
     * Int running total, paired with accumulateLessons30 below; no code here adds or compares the
     * two.
     */
    private int accumulateLessons;
    /**
     * Int total for the 30 variant; its string partner lessons30 further down is a separate field
     * and is not updated with it.
     */
    private int accumulateLessons30;
    /**
     * Float, so money values such as 0.1 are not held exactly and sums can drift.
     */
    private float balance;  //余额
    private int selfLearn;  //自适应学习是否开启
    private String lessons;  //剩余课时数量
    private String lessons30;  //30课时班课课时

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getTotalLearnWordsNum() {
        return totalLearnWordsNum;
    }

    public void setTotalLearnWordsNum(int totalLearnWordsNum) {
        this.totalLearnWordsNum = totalLearnWordsNum;
    }

    public int getAccumulateTime() {
        return accumulateTime;
    }

    public void setAccumulateTime(int accumulateTime) {
        this.accumulateTime = accumulateTime;
    }

    public int getAccumulateLessons30() {
        return accumulateLessons30;
    }

    public void setAccumulateLessons30(int accumulateLessons30) {
        this.accumulateLessons30 = accumulateLessons30;
    }

    public int getAccumulateLessons() {
        return accumulateLessons;
    }

    public void setAccumulateLessons(int accumulateLessons) {
        this.accumulateLessons = accumulateLessons;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getSelfLearn() {
        return selfLearn;
    }

    public void setSelfLearn(int selfLearn) {
        this.selfLearn = selfLearn;
    }

    public String getLessons() {
        return lessons;
    }

    public void setLessons(String lessons) {
        this.lessons = lessons;
    }

    public String getLessons30() {
        return lessons30;
    }

    public void setLessons30(String lessons30) {
        this.lessons30 = lessons30;
    }
}
