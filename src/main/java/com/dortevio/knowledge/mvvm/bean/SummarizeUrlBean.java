/*
 * Carries the reply that lists summary pictures: a success flag and a list of ValueBean entries.
 * Each entry wraps an HtmlBean, and a picture address is reached as
 * getValue().get(i).getHtml().getUrl().
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识总结配图返回实体类
 */
public class SummarizeUrlBean {

    private boolean success;
    private List<ValueBean> value;

    public boolean isSuccess() {
        return success;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {

        private HtmlBean html;

        public HtmlBean getHtml() {
            return html;
        }

        public static class HtmlBean {

            private String name;
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
