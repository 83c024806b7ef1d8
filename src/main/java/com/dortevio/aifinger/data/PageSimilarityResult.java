/*
 * Holds the outcome of a page-similarity comparison: a count, a list of strings, and two
 * similarity scores that setSim can assign together.
 */
package com.dortevio.aifinger.data;

import java.util.List;

public class PageSimilarityResult {

    /**
     * Starts at 0 and changes only through setCount.
     */
    private int count = 0;

    private List<String> phList;

    /**
     * 同一款页码次数匹配
     */
    private double sim0;
    private double sim1;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getPhList() {
        return phList;
    }

    public void setPhList(List<String> phList) {
        this.phList = phList;
    }

    public double getSim0() {
        return sim0;
    }

    public void setSim0(double sim0) {
        this.sim0 = sim0;
    }

    public double getSim1() {
        return sim1;
    }

    public void setSim1(double sim1) {
        this.sim1 = sim1;
    }

    /**
     * Assigns both scores in one call. toString reports only these two scores, not count or
     * phList.
     */
    public void setSim(double sim0, double sim1){
        this.sim0 = sim0;
        this.sim1  = sim1;
    }

    @Override
    public String toString() {
        return "PageSimilarityResult{" +
                "sim0=" + sim0 +
                ", sim1=" + sim1 +
                '}';
    }
}
