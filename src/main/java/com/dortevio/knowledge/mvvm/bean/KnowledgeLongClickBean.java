/*
 * Carries a success flag and a list of menu entries, each a name and an int flag.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点长按菜单返回实体类
 */
public class KnowledgeLongClickBean {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An unset flag reads 0, the value that marks an entry as usable.
     */
    public static class DataBean {

        private String name;
        //0 可用
        private int flag;

        public String getName() {
            return name;
        }

        public int getFlag() {
            return flag;
        }
    }
}
