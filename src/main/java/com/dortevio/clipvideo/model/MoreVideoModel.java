/*
 * Models a response to a request for more videos. An envelope of msg, status and a success flag
 * wraps a Value, which carries a catalog id, a list of video entries, a list of session names and
 * a list of unit entries that pair a catalog id with a name. MoreCatalogVideo is a separate
 * grouping type that bundles a session name with an ArrayList of the same Data entries and an int
 * index. Each type is plain fields with getters and setters and no logic, so any rule about how
 * these lists line up is kept by the code that fills them.
 */
package com.dortevio.clipvideo.model;

import java.util.ArrayList;
import java.util.List;

public class MoreVideoModel {

    private String msg;
    private String status;
    private boolean success;
    private Value value;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Value is an inner, non-static class, so each instance belongs to an enclosing MoreVideoModel
     * and cannot be created without one.
     */
    public class Value {

        private long catalogId;
        /**
         * data, sessionname and unitname are separate lists, and nothing here ties their lengths
         * or order to each other.
         */
        private List<Data> data;
        private List<String> sessionname;
        private List<Unitname> unitname;

        /**
         * The setter takes an int and widens it into the long field, so only ids in int range can
         * be set through it, while the getter returns a long.
         */
        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public long getCatalogId() {
            return catalogId;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public List<Data> getData() {
            return data;
        }

        public void setSessionname(List<String> sessionname) {
            this.sessionname = sessionname;
        }

        public List<String> getSessionname() {
            return sessionname;
        }

        public void setUnitname(List<Unitname> unitname) {
            this.unitname = unitname;
        }

        public List<Unitname> getUnitname() {
            return unitname;
        }
    }


    /**
     * Its videos are held as a concrete ArrayList rather than a List, so setVideos needs an
     * ArrayList.
     */
    public static class  MoreCatalogVideo{
        private String sesssionName;
        private ArrayList<Data> videos;
        private int index;



        public String getSesssionName() {
            return sesssionName;
        }

        public void setSesssionName(String sesssionName) {
            this.sesssionName = sesssionName;
        }

        public ArrayList<Data> getVideos() {
            return videos;
        }

        public void setVideos(ArrayList<Data> videos) {
            this.videos = videos;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class Data {

        private long courseid;
        private String covertitle;
        private String filecode;
        private String imageurl;
        /**
         * Praise state and praise count are kept as Strings, not as a boolean and a number, so
         * callers must parse them.
         */
        private String ispraise;
        private String name;
        private String praisecount;
        private long videoid;
        private String videotype;
        private String videourl;

        /**
         * Like the other id setters in this file, this takes an int and widens it into a long
         * field.
         */
        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public long getCourseid() {
            return courseid;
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

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPraisecount(String praisecount) {
            this.praisecount = praisecount;
        }

        public String getPraisecount() {
            return praisecount;
        }

        /**
         * videoid is widened from int to long in the same way as courseid.
         */
        public void setVideoid(int videoid) {
            this.videoid = videoid;
        }

        public long getVideoid() {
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

        public String getCovertitle() {
            return covertitle;
        }

        public void setCovertitle(String covertitle) {
            this.covertitle = covertitle;
        }
    }

    public static class Unitname {

        private long catalogid;
        private String catalogname;

        public void setCatalogid(int catalogid) {
            this.catalogid = catalogid;
        }

        public long getCatalogid() {
            return catalogid;
        }

        public void setCatalogname(String catalogname) {
            this.catalogname = catalogname;
        }

        public String getCatalogname() {
            return catalogname;
        }
    }
}
