/*
 * Carries a photo's original name, its changed name and a cdn_url string; each is set and read on
 * its own, and nothing here derives one from another.
 */
package com.dortevio.mistakenote.entity;

/**
 * 图片数据类，存储照片原名与修改后的名字
 */
public class Files {
    //图片原名称
    private String org_name;
    //修改后的名字
    private  String dest_name;
    /**
     * Stays null until setCdn_url is called.
     */
    private  String cdn_url;

    public String getCdn_url() {
        return cdn_url;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setDest_name(String dest_name) {
        this.dest_name = dest_name;
    }

    public String getDest_name() {
        return dest_name;
    }
}
