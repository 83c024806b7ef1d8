/*
 * Fields are read-only through getters; dosage stays text, so callers parse it, and
 * Integer.parseInt throws on null or non-numeric input.
 */
package com.dortevio.mistakequestion.entity;

import java.util.List;

/**
 * 错题量曲线上的一点：时间、题量（字符串形式的整数）和涉及的知识点 id。
 */
public class WaterAndElectricMeterDetail {
    private String time;
    private String dosage;
    private List<Integer> kpointIds;

    public String getTime() {
        return time;
    }

    public String getDosage() {
        return dosage;
    }

    public List<Integer> getKpointIds() {
        return kpointIds;
    }
}
