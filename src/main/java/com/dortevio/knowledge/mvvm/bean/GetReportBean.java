/*
 * Carries a success flag and a DataBean with one report URL string.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 报告地址返回实体类
 */
public class GetReportBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null until filled.
         */
        private String reportUrl;

        public String getReportUrl() {
            return reportUrl;
        }
    }
}
