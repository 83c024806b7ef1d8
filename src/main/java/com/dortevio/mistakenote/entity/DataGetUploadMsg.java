/*
 * Holds upload parameters as parsed from a response: the target in c_data and, per file, its name
 * on the server and its access address in files.
 */
package com.dortevio.mistakenote.entity;

import java.util.List;

/**
 * 文件上传参数：上传目标（c_data）和各文件在服务器上的名字与访问地址（files）。
 */
public class DataGetUploadMsg {
    private CData c_data;
    private List<Files> files;

    public CData getC_data() {
        return c_data;
    }

    public void setC_data(CData c_data) {
        this.c_data = c_data;
    }

    public List<Files> getFiles() {
        return files;
    }

    public void setFiles(List<Files> files) {
        this.files = files;
    }
}
