/*
 * Wraps a list of short-video items together with a from string and an index. Only the nested item
 * class is Serializable, so Java serialization can write a single item but throws
 * NotSerializableException for the wrapper. Each item holds Strings and one int, and every value,
 * flags and counts included, passes through as given.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.List;

public class ShortVideoBean {

    private String from;
    /**
     * Not checked against datas; any int, including a negative one or one past the end of the
     * list, is stored.
     */
    private int index;

    /**
     * Null until it is set; the setter keeps the caller's list itself.
     */
    private List<ShortVideoBeanItem> datas;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ShortVideoBeanItem> getDatas() {
        return datas;
    }

    public void setDatas(List<ShortVideoBeanItem> datas) {
        this.datas = datas;
    }

    /**
     * Static nested, so items can be built and serialized without an outer ShortVideoBean.
     */
    public static class ShortVideoBeanItem implements Serializable {
        private String covertitle;
        /**
         * The only int field in the item.
         */
        private int courseid;
        private String coursename;
        private String filecode;
        private String imageurl;
        /**
         * The praise flag and the praise count are Strings, not a boolean and an int, so numeric
         * use needs parsing by the reader.
         */
        private String ispraise;
        private String praisecount;
        private String videoid;
        private String videotype;
        private String videourl;


        public String getCovertitle() {
            return covertitle;
        }

        public void setCovertitle(String covertitle) {
            this.covertitle = covertitle;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setFilecode(String filecode) {
            this.filecode = filecode;
        }

        public String getFilecode() {
            return filecode;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setIspraise(String ispraise) {
            this.ispraise = ispraise;
        }

        public String getIspraise() {
            return ispraise;
        }

        public void setPraisecount(String praisecount) {
            this.praisecount = praisecount;
        }

        public String getPraisecount() {
            return praisecount;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideotype(String videotype) {
            this.videotype = videotype;
        }

        public String getVideotype() {
            return videotype;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public String getVideourl() {
            return videourl;
        }
    }

}
