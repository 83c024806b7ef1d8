/*
 * Carries four integer counts for instances: running, completed, rejected and cancelled, each
 * behind a plain getter and setter. Nothing here computes or checks them; all four are 0 until
 * set, and no code ties them to each other or to a total.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class InstanceStatisticsData implements Serializable {

    private int runningNum;  //进行中数量
    private int completedNum;  //已完课数量
    private int rejectedNum;  //已拒绝数量
    private int cancelledNum;  //已取消数量

    public int getRunningNum() {
        return runningNum;
    }

    public void setRunningNum(int runningNum) {
        this.runningNum = runningNum;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    public int getRejectedNum() {
        return rejectedNum;
    }

    public void setRejectedNum(int rejectedNum) {
        this.rejectedNum = rejectedNum;
    }

    public int getCancelledNum() {
        return cancelledNum;
    }

    public void setCancelledNum(int cancelledNum) {
        this.cancelledNum = cancelledNum;
    }
}
