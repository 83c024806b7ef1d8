/*
 * Carries a success flag and a DataDTO holding a knowledge name and a list of menu items, each an
 * id and a name; all are read through getters.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 考点定位菜单返回实体类
 */
public class ExamTabBean {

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
        /**
         * Null if never filled.
         */
        private List<MenuListDTO> menuList;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public List<MenuListDTO> getMenuList() {
            return menuList;
        }

        public static class MenuListDTO {

            /**
             * An int, so a missing id reads 0.
             */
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
