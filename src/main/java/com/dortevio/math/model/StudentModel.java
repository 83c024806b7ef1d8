/*
 * One page of students: total is the count sent with the page, and rows holds its entries, or null
 * if never set.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of students.
 */
public class StudentModel implements Serializable {
    private int total;
    private List<StudentBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<StudentBean> getRows() {
        return rows;
    }

    public void setRows(List<StudentBean> rows) {
        this.rows = rows;
    }
}
