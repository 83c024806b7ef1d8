/*
 * Server-side record of one mistake question, identified by its code alone.
 */
package com.dortevio.mistakenote.entity;

/**
 * 一道错题在服务器上的内容：题目 code、内容（json）和科目 id。两项 code 相同即相等。
 */
public class NoteData {

    private String code;
    private String content;
    private int subjectid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteData)) {
            return false;
        }
        // Only code is compared, so two records with equal codes match even if content or subject
        // differ; two null codes count as equal.
        String other = ((NoteData) o).code;
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes code alone to stay consistent with equals; a null code hashes to 0.
        return code == null ? 0 : code.hashCode();
    }
}
