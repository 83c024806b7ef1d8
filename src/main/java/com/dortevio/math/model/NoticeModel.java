/*
 * One page of notices: total is the count sent with the page, and rows holds its notices, or null
 * if never set.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of notices.
 */
public class NoticeModel implements Serializable {
    private int total;
    private List<NoticeData> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NoticeData> getRows() {
        return rows;
    }

    public void setRows(List<NoticeData> rows) {
        this.rows = rows;
    }
}
