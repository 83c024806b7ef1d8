/*
 * Reply bean listing pause points, each a time and a text to show when playback reaches it.
 */
package com.dortevio.player.call.bean;

import com.selvotec.IBean;

import java.util.List;

/**
 * 视频暂停点：到达 time 时暂停并显示 content
 */
public class BeanPlayerVideosPointsPause implements IBean {
    private String status;
    private List<Item> value;

    public String getStatus() {
        return status;
    }

    public List<Item> getValue() {
        return value;
    }

    /**
     * time is an int of milliseconds, so it can reach about 24.8 days at most (2147483647 ms).
     */
    public static class Item {
        /** 暂停时间点（ms） */
        private int time;
        private String content;

        public int getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
