/*
 * Models the solving-method unit list response as a success flag plus a list of units. Each unit
 * is an int id and a name, all read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 解题方法单元列表返回实体类
 */
public class SolveMethodUnitListBean {

    private boolean success;
    private List<DataDTO> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
