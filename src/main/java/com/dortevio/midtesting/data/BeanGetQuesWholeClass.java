package com.dortevio.midtesting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What a whole-class (全班) hand-off asks questions for, passed to GetQuestionsActivity as Gson
 * JSON in the extra "beanGetQuesWholeClass": subject, book, type and the catalogue tree of
 * the chosen units, lessons and points.
 */
public class BeanGetQuesWholeClass {
    /**
     * Ids of the two English leaves under a unit: its words and its class (lesson) questions.
     */
    public static final String ID_ENG_WORD = "eng_word";
    public static final String ID_ENG_CLASS = "eng_class";

    private int subject;
    private String bookId;
    private String bookName;
    /**
     * Chinese: chinese_type; English: 1 words, 2 class questions, 3 both.
     */
    private int type;
    private List<Catalog> catalogs = new ArrayList<Catalog>();

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    public void addCatalog(Catalog catalog) {
        catalogs.add(catalog);
    }

    public static class Catalog {
        private String id;
        private String name;
        private boolean leaf;
        private List<Catalog> childs = new ArrayList<Catalog>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isLeaf() {
            return leaf;
        }

        public void setLeaf(boolean leaf) {
            this.leaf = leaf;
        }

        public List<Catalog> getChilds() {
            return childs;
        }

        public void addChild(Catalog child) {
            childs.add(child);
        }
    }
}
