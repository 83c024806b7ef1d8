/*
 * Carries a success flag and a DataBean with one integer config value.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 配置项返回实体类（auth/isVideoRemoveLogo）
 */
public class ConfigItemNetBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * isRemoveLogo is an int, so it reads 0 when unset.
     */
    public static class DataBean {
        //视频是否去除水印
        private int isRemoveLogo;

        public int getIsRemoveLogo() {
            return isRemoveLogo;
        }
    }
}
