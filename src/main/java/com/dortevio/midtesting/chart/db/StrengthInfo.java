package com.dortevio.midtesting.chart.db;

/**
 * One row of the strength table: the share (percent, as text) of one item of a paper's strength
 * chart.
 */
public class StrengthInfo {
    private String pct;
    private String item;

    public String getPct() {
        return pct;
    }

    public void setPct(String pct) {
        this.pct = pct;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
