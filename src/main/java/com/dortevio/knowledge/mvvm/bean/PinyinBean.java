/*
 * Bundles the parameters for a pinyin jump: a version, a single pinyin string, a function name and
 * a list of pinyin strings. All four are fixed in the constructor except function, which can be
 * replaced later through setFunction.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 拼音跳转参数
 */
public class PinyinBean {

    private String version;
    private String pinyin;
    private String function;
    private List<String> pinyinList;

    public PinyinBean(String version, String pinyin, String function, List<String> pinyinList) {
        this.version = version;
        this.pinyin = pinyin;
        this.function = function;
        this.pinyinList = pinyinList;
    }

    public String getVersion() {
        return version;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public List<String> getPinyinList() {
        return pinyinList;
    }
}
