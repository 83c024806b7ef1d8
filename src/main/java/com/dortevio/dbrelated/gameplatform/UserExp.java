/*
 * Plain bean with getters and setters. The date is kept as a string in whatever format the caller
 * stores, and exp defaults to 0.
 */
package com.dortevio.dbrelated.gameplatform;

/**
 * 本地记录的一条经验值：用户、日期和经验值。
 */
public class UserExp {
    private String uId;
    private String date;
    private int exp;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
