/*
 * Mirrors one row of t_print: the row id, the print id that is unique in that table, and its
 * status as an integer.
 */
package com.dortevio.mistakenote.model;

/**
 * 本地记录的一条打印记录状态（表 t_print）。
 */
public class LocalPrintItem {

    private int id;
    private String printid;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrintid() {
        return printid;
    }

    public void setPrintid(String printid) {
        this.printid = printid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
