/*
 * Holds one task's state: whether it is joined, enabled and clocked today, its name and brief, its
 * reward points, status and standard number. It fills itself from a JSON object. Every field has a
 * plain getter and setter, and no value is checked.
 */
package com.dortevio.clocklib;

import org.json.JSONObject;

public class ClockMyTaskBean {
    private String taskId;
    private boolean isJoin;
    private boolean isEnable;
    private String name;
    private String brief;
    private boolean isClockedToday;
    private int rewardPointToGet;
    /**
     * Stored as the raw integer from JSON; this class defines no meaning for its values.
     */
    private int status;
    private int standardNum;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public boolean isClockedToday() {
        return isClockedToday;
    }

    public void setClockedToday(boolean clockedToday) {
        isClockedToday = clockedToday;
    }

    public int getRewardPointToGet() {
        return rewardPointToGet;
    }

    public void setRewardPointToGet(int rewardPointToGet) {
        this.rewardPointToGet = rewardPointToGet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStandardNum() {
        return standardNum;
    }

    public void setStandardNum(int standardNum) {
        this.standardNum = standardNum;
    }

    /**
     * Overwrites every field from the JSON object, so no field keeps a value from before this
     * call. Absent keys become empty strings, false or 0. Each field reads the JSON key of the
     * same name.
     */
    public void fromMyTaskJson(JSONObject json) {
        this.taskId = json.optString("taskId");
        this.isJoin = json.optBoolean("isJoin");
        this.isEnable = json.optBoolean("isEnable");
        this.name = json.optString("name");
        this.brief = json.optString("brief");
        this.rewardPointToGet = json.optInt("rewardPointToGet");
        this.isClockedToday = json.optBoolean("isClockedToday");
        this.status = json.optInt("status");
        this.standardNum = json.optInt("standardNum");
    }

    @Override
    public String toString() {
        // Labels the output MyTaskData rather than the class name.
        return "MyTaskData{" +
                "taskId='" + taskId + '\'' +
                ", isJoin=" + isJoin +
                ", isEnable=" + isEnable +
                ", name='" + name + '\'' +
                ", brief='" + brief + '\'' +
                ", isClockedToday=" + isClockedToday +
                ", rewardPointToGet=" + rewardPointToGet +
                ", status=" + status +
                ", standardNum=" + standardNum +
                '}';
    }
}
