/*
 * Models the knowledge-details menu response as a success flag plus a DataDTO. DataDTO holds the
 * knowledge name, a flag for the extra question kinds and the list of menu entries. Each menu
 * entry pairs an id with a display name, and every level is read through getters only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点详情菜单返回实体类
 */
public class KnowlesgeDetailsListBean {

    private boolean success;
    private DataDTO data;

    public boolean isSuccess() {
        return success;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private String knowledgeName;
        //是否有压轴题、练习题
        private int hasYzLxtFlag;
        /**
         * May be null or empty; each MenuListDTO pairs menuId with menuName.
         */
        private List<MenuListDTO> menuList;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public int getHasYzLxtFlag() {
            return hasYzLxtFlag;
        }

        public List<MenuListDTO> getMenuList() {
            return menuList;
        }

        public static class MenuListDTO {

            private int menuId;
            private String menuName;

            public int getMenuId() {
                return menuId;
            }

            public String getMenuName() {
                return menuName;
            }
        }
    }
}
