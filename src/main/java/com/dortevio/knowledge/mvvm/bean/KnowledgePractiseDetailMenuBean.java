/*
 * Carries a success flag and a DataDTO wrapping a list of menu items, each an int id and a name.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点学习菜单返回实体类
 */
public class KnowledgePractiseDetailMenuBean {

    private boolean success;
    private DataDTO data;

    public boolean isSuccess() {
        return success;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private List<MenuListDTO> menuList;

        public List<MenuListDTO> getMenuList() {
            return menuList;
        }

        /**
         * Has the same id-and-name shape as ExamTabBean's MenuListDTO but is a separate type, so
         * one cannot be used in place of the other.
         */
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
