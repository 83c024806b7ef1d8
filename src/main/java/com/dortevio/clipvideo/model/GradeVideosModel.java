/*
 * Maps the short-video list response into nested types: the outer object holds status, message and
 * a Value, Value holds one page of videos (Data) and the grade-term list, and Data holds the Datas
 * items. status, msg and Value's fields have getters only, so they are set only when the response
 * is parsed, while Datas has setters so single items can be edited or built locally.
 */
package com.dortevio.clipvideo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 短视频列表接口的返回：{value:{data:{pageNo,pageSize,total,count,datas:[...]}, gradeList:[...]}}。
 * Data 与 Datas 可序列化，随 JumpStateModel 在页面间传递。
 */
public class GradeVideosModel implements Serializable {
    private String status;
    private String msg;
    private Value value;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Either field is null when the response omits it.
     */
    public static class Value implements Serializable {
        private Data data;
        private List<GradeList> gradeList;

        public Data getData() {
            return data;
        }

        public List<GradeList> getGradeList() {
            return gradeList;
        }
    }

    /**
     * 一页视频
     */
    public static class Data implements Serializable {
        /**
         * pageNo, pageSize, total and count come straight from the response; no code here derives
         * one from another.
         */
        private int pageNo;
        private int pageSize;
        private int total;
        private int count;
        /**
         * Has the only setter in Data, so the item list can be replaced after parsing.
         */
        private List<Datas> datas;

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotal() {
            return total;
        }

        public int getCount() {
            return count;
        }

        public List<Datas> getDatas() {
            return datas;
        }

        public void setDatas(List<Datas> datas) {
            this.datas = datas;
        }
    }

    /**
     * 一个视频
     */
    public static class Datas implements Serializable {
        /**
         * Every field of Datas is a primitive or a String, so a whole item can be written with
         * Java serialization when it is passed between pages.
         */
        private long videoid;
        private long courseid;
        private String coursename;
        private String filecode;
        private String covertitle;
        private String imageurl;
        /** "1" 已赞，"0" 未赞 */
        private String ispraise;
        /**
         * Kept apart from ispraise; nothing here keeps the two in step, so a caller that flips
         * ispraise must adjust praisecount itself.
         */
        private int praisecount;
        private String videotype;
        private String videourl;
        /** 所在页（本地记录） */
        private int pageNo;

        public long getVideoid() {
            return videoid;
        }

        public void setVideoid(long videoid) {
            this.videoid = videoid;
        }

        public long getCourseid() {
            return courseid;
        }

        public void setCourseid(long courseid) {
            this.courseid = courseid;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getFilecode() {
            return filecode;
        }

        public void setFilecode(String filecode) {
            this.filecode = filecode;
        }

        public String getCovertitle() {
            return covertitle;
        }

        public void setCovertitle(String covertitle) {
            this.covertitle = covertitle;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getIspraise() {
            return ispraise;
        }

        public void setIspraise(String ispraise) {
            this.ispraise = ispraise;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public String getVideotype() {
            return videotype;
        }

        public void setVideotype(String videotype) {
            this.videotype = videotype;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }
    }

    /**
     * 有视频的年级学期
     */
    public static class GradeList implements Serializable {
        /**
         * Has getters only, so its values exist only as parsed from the response.
         */
        private String gradeName;
        private String termName;

        public String getGradeName() {
            return gradeName;
        }

        public String getTermName() {
            return termName;
        }
    }
}
