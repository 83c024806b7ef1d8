/*
 * Wraps one location label string in a data object beside a success flag. Callers read
 * getData().getLocationLabel(), so data must be non-null first.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 定位标签返回实体类
 */
public class LocationLabelBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String locationLabel;

        public String getLocationLabel() {
            return locationLabel;
        }
    }
}
