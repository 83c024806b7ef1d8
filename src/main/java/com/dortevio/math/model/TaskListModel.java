/*
 * One page of tasks whose status code and message sit at the top level, beside rows and total.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of tasks (not wrapped in data): code, msg, rows, total.
 */
public class TaskListModel implements Serializable {
    /**
     * Read code before rows, because rows is null whenever the reply left it out.
     */
    private int code;
    private String msg;
    /**
     * total is the count sent with this page, and rows holds the tasks on it.
     */
    private int total;
    private List<TaskData> rows;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TaskData> getRows() {
        return rows;
    }

    public void setRows(List<TaskData> rows) {
        this.rows = rows;
    }
}
