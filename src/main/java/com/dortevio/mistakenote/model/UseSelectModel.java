/*
 * Collects the user's picks while editing a mistake; every field starts empty rather than null.
 */
package com.dortevio.mistakenote.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑错题时用户的选择：科目、年级、题型、错误原因、课本和章节。
 */
public class UseSelectModel {
    public String subject = "";
    public String grade = "";
    public String type = "";
    /** 选中的错误原因，每项后跟 ";" */
    public String errorInfo = "";
    public String book = "";
    public List<String> chapter = new ArrayList<>();

    /**
     * 章节名连在一起（无分隔），用于判断是否选了章节。
     */
    public String chapterToString() {
        // For chapters A and B this gives AB; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String c : chapter) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 章节以 ";" 分隔，与错题的 chapter 字段格式相同。
     */
    public String chapterToStrings() {
        // For chapters A and B this gives A;B, with no trailing separator, unlike errorInfo.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chapter.size(); i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(chapter.get(i));
        }
        return sb.toString();
    }
}
