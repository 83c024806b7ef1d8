/*
 * Carries a success flag and a DataBean with a book's id, name and edition name. bookName and
 * editionName can be overwritten, while bookId and success are read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 课本信息返回实体类
 */
public class BookInfoNetBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int bookId;
        private String bookName;
        private String editionName;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        /**
         * Write-only here, with a setter but no getter.
         */
        public void setEditionName(String editionName) {
            this.editionName = editionName;
        }
    }
}
