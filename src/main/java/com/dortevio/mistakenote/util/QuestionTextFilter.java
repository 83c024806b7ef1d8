/*
 * Turns question HTML into plain summary text; codetype is not used.
 */
package com.dortevio.mistakenote.util;

/**
 * 列表中题目摘要的文字：去掉 HTML 标签与实体、合并空白。codetype 为题型代码（本过滤与题型无关）。
 */
public class QuestionTextFilter {

    public static String getFilterText(String codetype, String text) {
        if (text == null) {
            return null;
        }
        // Example: a<br/>b&nbsp;&amp;<b>c</b> becomes a, newline, b &c. &amp; is decoded last, so
        // &amp;lt; ends as &lt; and not <.
        String s = text.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
        return s.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\n{2,}", "\n").trim();
    }
}
