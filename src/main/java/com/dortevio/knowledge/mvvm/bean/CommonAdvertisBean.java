/*
 * Carries a status string and a list of ValueDTO, each wrapping an HtmlDTO with a name and a URL;
 * every field is read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 通用广告（H5 介绍页）返回实体类
 */
public class CommonAdvertisBean {

    /**
     * Status is text, not a boolean, so checking it means comparing strings.
     */
    private String status;
    private List<ValueDTO> value;

    public String getStatus() {
        return status;
    }

    public List<ValueDTO> getValue() {
        return value;
    }

    public static class ValueDTO {

        private HtmlDTO html;

        public HtmlDTO getHtml() {
            return html;
        }

        public static class HtmlDTO {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
