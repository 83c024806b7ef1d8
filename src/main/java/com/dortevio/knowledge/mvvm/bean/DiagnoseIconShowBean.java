/*
 * Carries a success flag and a DataBean with one icon switch value.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 诊断图标开关返回实体类
 */
public class DiagnoseIconShowBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * syncIcon defaults to 0, which falls outside the >0 range that shows the icon.
     */
    public static class DataBean {

        //同步精准学图标 >0 显示
        private int syncIcon;

        public int getSyncIcon() {
            return syncIcon;
        }
    }
}
