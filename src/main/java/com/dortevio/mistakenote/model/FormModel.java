/*
 * Public fields only; callers fill and read them directly.
 */
package com.dortevio.mistakenote.model;

/**
 * 统计图中的一项：名称（科目或错误原因）、错误率和错误原因代号。
 */
public class FormModel {
    public String subject;
    public float errorRate;
    public String codes;
}
