/*
 * Holds the server's answer about an update to the knowledge mapping file, with every field inside
 * the nested Data object, which is filled and read through its getters and setters.
 */
package com.dortevio.base_lib_knowledge_update.entity;

import com.selvotec.IBean;

/**
 * 知识点对应关系文件的更新信息：data.update 为 1 时有新版本，fileurl 为下载地址，version 为版本号，md5 为文件校验值。
 */
public class PackageUpdateInfoEntity implements IBean {

    /**
     * Stays null until set, so callers must check it before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Unset fields keep Java defaults: update and version are 0 and fileurl and md5 are null, so
     * an unfilled Data reads as no update.
     */
    public static class Data {
        private int update;
        private String fileurl;
        private int version;
        private String md5;

        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
