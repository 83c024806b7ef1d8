/*
 * Holds a flat list of region entries. Each DataDTO points to its parent through parent_id, so
 * provinces, cities and counties form a tree by id rather than by nesting. letters and showLetter
 * are local display state that sits beside the id, parent and name, and every one of these fields
 * has a setter.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 省市区列表返回实体类
 */
public class CityInfoBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * Ids are strings, so matching a parent_id against an id is a text comparison.
         */
        private String id;
        //0 为省份
        private String parent_id;
        private String name;
        //本地：拼音首字母
        private String letters;
        //本地：是否显示首字母
        private boolean showLetter;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLetters() {
            return letters;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }

        public boolean isShowLetter() {
            return showLetter;
        }

        public void setShowLetter(boolean showLetter) {
            this.showLetter = showLetter;
        }
    }
}
