/*
 * Serializable holder that pairs a topic id string with an int module id and an int topic type,
 * all filled through setters. Because it is Serializable, the whole object can be written to a
 * byte stream in one piece.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

/**
 * 名称: 模块题目id与压轴题
 */
public class ModuleTopicIdAndYazhouTopicBean implements Serializable {

    private String topicId;
    private int moduleId;
    //0 易错题 1 压轴题
    private int topicType;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }
}
