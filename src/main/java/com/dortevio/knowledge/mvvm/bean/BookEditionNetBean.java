/*
 * Models a nested edition listing. DataBean holds one BookEditionsBean per grade and term, and
 * each of those holds EditionBooksBean entries that pair an edition name with its book names.
 * DataBean also keeps a flat list of edition names. Every member is read through a getter, so
 * nothing here builds or changes the tree.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 课本版本列表返回实体类
 */
public class BookEditionNetBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null, not empty, if never assigned.
         */
        private List<BookEditionsBean> bookEditions;
        /**
         * Plain edition names, kept apart from the grouped bookEditions list.
         */
        private List<String> editions;

        public List<BookEditionsBean> getBookEditions() {
            return bookEditions;
        }

        public List<String> getEditions() {
            return editions;
        }

        public static class BookEditionsBean {

            private int grade;
            private int term;
            private String gradeTerm;
            /**
             * Null as well when unset.
             */
            private List<EditionBooksBean> editionBooks;

            public int getGrade() {
                return grade;
            }

            public int getTerm() {
                return term;
            }

            public String getGradeTerm() {
                return gradeTerm;
            }

            public List<EditionBooksBean> getEditionBooks() {
                return editionBooks;
            }

            public static class EditionBooksBean {

                private String editionName;
                private List<String> bookNames;

                public String getEditionName() {
                    return editionName;
                }

                public List<String> getBookNames() {
                    return bookNames;
                }
            }
        }
    }
}
