/*
 * Serializable holder of the signed-in user's account data, filled from the getInfo reply, with
 * the teacher's department in the nested Dept. It does no checking or conversion: each value is
 * stored and returned exactly as given through plain getters and setters.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * The logged-in user (getInfo): userType 1 student, 2 teacher; courseLanguageTypes is a comma list of course dict values ("1,2,4").
 */
public class UserModel implements Serializable {
    /**
     * Primitive ints such as this one and userType stay 0 when a reply omits them, since no
     * constructor sets them.
     */
    private int userId;
    private String userName;
    private String nickName;
    private int userType;
    private String avatar;
    /**
     * Kept as the raw string; nothing here splits it, and it is null when unset.
     */
    private String courseLanguageTypes;
    /**
     * Null when the reply carries no student data.
     */
    private StudentData studentInfoDto;
    private Dept dept;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCourseLanguageTypes() {
        return courseLanguageTypes;
    }

    public void setCourseLanguageTypes(String courseLanguageTypes) {
        this.courseLanguageTypes = courseLanguageTypes;
    }

    public StudentData getStudentInfoDto() {
        return studentInfoDto;
    }

    public void setStudentInfoDto(StudentData studentInfoDto) {
        this.studentInfoDto = studentInfoDto;
    }

    public Dept getDept() {
        return dept;
    }

    public void setDept(Dept dept) {
        this.dept = dept;
    }

    /**
     * The teacher's department.
     */
    public static class Dept implements Serializable {
        /**
         * 0 when unset, like the outer class's int fields.
         */
        private int deptId;
        private String deptName;

        public int getDeptId() {
            return deptId;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }
}
