package com.dortevio.mistakequestion.bean;

/**
 * 与 mistakenote.mvp.contract.QuestionBean 为同一个题目数据。
 */
public class QuestionBean extends com.dortevio.mistakenote.mvp.contract.QuestionBean {
}
