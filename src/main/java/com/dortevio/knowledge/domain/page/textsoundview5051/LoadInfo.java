/*
 * Tracks one download's task id, URL, byte counts and run status. The byte setters clamp negative
 * values to 0.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

public class LoadInfo {
    private int taskId = -1;
    private int downloadByte = 0;
    private int filesize = 0;
    private int runStatus = -1; // 2 paused
    private String url = "";

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getDownloadByte() {
        return downloadByte;
    }

    public void setDownloadByte(int dloadByte) {
        downloadByte = Math.max(0, dloadByte);
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int size) {
        filesize = Math.max(0, size);
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int newstatus) {
        runStatus = newstatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String turl) {
        url = turl;
    }

    /**
     * Needs a nonzero count equal to the size; for example, 500 of 500 is finished, but 0 of 0 is
     * not.
     */
    public boolean isFinished() {
        return downloadByte > 0 && downloadByte == filesize;
    }

    public boolean isPaused() {
        return runStatus == 2;
    }
}
