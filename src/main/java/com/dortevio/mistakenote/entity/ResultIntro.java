/*
 * Carries a list of Intro entries under value. Each Intro holds a number, two int ids, a long
 * creation time and two Onepic objects, onepic and html, which share one shape of id, name and
 * url. Data only moves through setters and getters.
 */
package com.dortevio.mistakenote.entity;

import java.util.List;

/**
 * 获取错题库介绍服务接口数据结果对象
 */
public class ResultIntro extends ResultBase{
    /**
     * Null until set; the list reference is stored and returned as given, so callers see any later
     * changes made to that list.
     */
    private List<Intro> value;

    public List<Intro> getValue() {
        return value;
    }

    public void setValue(List<Intro> value) {
        this.value = value;
    }

    public static class Intro{
          private int no;//序号
          private int advertid;//id
          private int courseid;
          /**
           * A long, while the other numeric fields in Intro are ints.
           */
          private long crtdate;
          private Onepic onepic;// 图片
          /**
           * Typed Onepic like onepic, so it offers the same id, name and url getters.
           */
          private Onepic html;

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public int getAdvertid() {
            return advertid;
        }

        public void setAdvertid(int advertid) {
            this.advertid = advertid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public long getCrtdate() {
            return crtdate;
        }

        public void setCrtdate(long crtdate) {
            this.crtdate = crtdate;
        }

        public Onepic getOnepic() {
            return onepic;
        }

        public void setOnepic(Onepic onepic) {
            this.onepic = onepic;
        }

        public Onepic getHtml() {
            return html;
        }

        public void setHtml(Onepic html) {
            this.html = html;
        }

        public static class Onepic{
            /**
             * A long, unlike the int ids of Intro.
             */
            private long id;
            private String name;
            private String url;
            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
