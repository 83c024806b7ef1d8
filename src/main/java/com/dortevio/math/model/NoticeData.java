/*
 * Holds one notice's numeric id, title, content and creation time.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One notice of the home page.
 */
public class NoticeData implements Serializable {
    /**
     * A primitive int, so it reads 0 when absent.
     */
    private int noticeId;
    private String noticeTitle;
    /**
     * The content is kept as the string received, with no processing.
     */
    private String noticeContent;
    /**
     * The creation time is stored as text and never parsed here.
     */
    private String createTime;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
