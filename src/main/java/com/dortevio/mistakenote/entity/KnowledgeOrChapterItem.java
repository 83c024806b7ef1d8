/*
 * Describes one knowledge-point or chapter filter entry, keyed by flag and displayed name, while
 * values carries every name it stands for. Equality and hashing ignore values, so two entries with
 * the same flag and name match even when their name lists differ. clone gives each copy its own
 * list, so a copied filter can be edited apart from the original.
 */
package com.dortevio.mistakenote.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题筛选中的一项知识点或章节。flag：0 为“全部”，1 为知识点，2 为章节。
 * newValue 为显示的名称（新知识点名），values 为它对应的全部知识点名（含旧名），筛选时都发给服务器。
 * 两项 flag 与 newValue 相同即相等。
 */
public class KnowledgeOrChapterItem implements Cloneable {

    private int flag;
    private String newValue;
    private List<String> values;

    public KnowledgeOrChapterItem(int flag, String newValue) {
        this.flag = flag;
        this.newValue = newValue;
    }

    public int getFlag() {
        return flag;
    }

    public String getNewValue() {
        return newValue;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        KnowledgeOrChapterItem item = (KnowledgeOrChapterItem) super.clone();
        if (values != null) {
            // Copies the list so a clone's values can change without touching the original; a null
            // list stays null in the clone.
            item.values = new ArrayList<>(values);
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KnowledgeOrChapterItem)) {
            return false;
        }
        KnowledgeOrChapterItem other = (KnowledgeOrChapterItem) o;
        return flag == other.flag && (newValue == null ? other.newValue == null : newValue.equals(other.newValue));
    }

    @Override
    public int hashCode() {
        // Agrees with equals by using the same two fields; for example flag 1 with a null name
        // hashes to 31.
        return 31 * flag + (newValue == null ? 0 : newValue.hashCode());
    }
}
