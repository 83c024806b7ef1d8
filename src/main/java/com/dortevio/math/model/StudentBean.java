/*
 * Holds a selectable student's numeric user id and nickname.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A student the teacher can pick.
 */
public class StudentBean implements Serializable {
    /**
     * A primitive int, so it reads 0 when no id was set.
     */
    private int userId;
    private String nickName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
