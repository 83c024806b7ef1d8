/*
 * Holds a chosen province, city and county as plain strings set by the caller.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 选择的城市（省、市、区）
 */
public class CityBean {

    private String province;
    private String city;
    private String county;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * county can be set but has no getter, so this class never hands it back.
     */
    public void setCounty(String county) {
        this.county = county;
    }
}
