/*
 * Holds four integer counts for tasks: pending, approved, rejected and cancelled. It has the same
 * shape as InstanceStatisticsData, but the two share no type, so a change to one does not carry
 * over to the other.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class TaskStatisticsData implements Serializable {

    private int pendingNum;  //等待预约数量
    /**
     * Like the other counts, 0 until set and never checked against the rest.
     */
    private int approvedNum;
    private int rejectedNum;  //已拒绝数量
    private int cancelledNum;  //已取消数量

    public int getPendingNum() {
        return pendingNum;
    }

    public void setPendingNum(int pendingNum) {
        this.pendingNum = pendingNum;
    }

    public int getApprovedNum() {
        return approvedNum;
    }

    public void setApprovedNum(int approvedNum) {
        this.approvedNum = approvedNum;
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
