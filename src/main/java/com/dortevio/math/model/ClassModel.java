/*
 * One page of lesson records. total is the count sent with the page, and rows holds the records in
 * it; rows stays null if never set.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of lesson records.
 */
public class ClassModel implements Serializable {
    private int total;
    private List<ClassRecord> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ClassRecord> getRows() {
        return rows;
    }

    public void setRows(List<ClassRecord> rows) {
        this.rows = rows;
    }
}
