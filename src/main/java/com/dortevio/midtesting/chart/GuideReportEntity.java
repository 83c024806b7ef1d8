package com.dortevio.midtesting.chart;

/**
 * One answered question of a guided diagnosis, for its report: number, type, level, result and
 * knowledge point.
 */
public class GuideReportEntity {
    private String qId;
    private int type;
    private String level;
    private int result;
    private String kpId;
    private String kpName;

    public void setqId(String qId) {
        this.qId = qId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getKpId() {
        return kpId;
    }

    public void setKpId(String kpId) {
        this.kpId = kpId;
    }

    public String getKpName() {
        return kpName;
    }

    public void setKpName(String kpName) {
        this.kpName = kpName;
    }
}
