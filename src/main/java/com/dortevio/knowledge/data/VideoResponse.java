/*
 * Carries a reply made of an int status and one Value whose videoList holds the lesson's
 * CnVideoBean entries; the accessors only read and write fields and check nothing.
 */
package com.dortevio.knowledge.data;

import com.selvotec.IBean;

import java.util.List;

/**
 * Holds a status code and the lesson's video groups. value is null until set.
 */
public class VideoResponse implements IBean {
    int status;
    Value value;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value {
        /**
         * Null until setVideoList is called, so check both value and videoList before iterating.
         */
        List<CnVideoBean> videoList;

        public List<CnVideoBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<CnVideoBean> videoList) {
            this.videoList = videoList;
        }
    }
}
