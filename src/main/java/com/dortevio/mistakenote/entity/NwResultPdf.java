/*
 * Parses the result of generating a PDF for the new-words book. The common code and msg come from
 * ResultBase, and the generated file sits two levels down, under value and then result, so a
 * caller checks both levels for null before reading the file.
 */
package com.dortevio.mistakenote.entity;

/**
 * 生字本生成 PDF 的结果：value.result 为生成的文件。
 */
public class NwResultPdf extends ResultBase {

    private NwValue value;

    public NwValue getValue() {
        return value;
    }

    public void setValue(NwValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Takes code and msg through the inherited getters and prints value through its own
        // toString.
        return "NwResultPdf{code=" + getCode() + ", msg=" + getMsg() + ", value=" + value + "}";
    }

    /**
     * Matches the nested value object of the response; result stays null when the response has no
     * such field.
     */
    public static class NwValue {
        private PdfInfo result;

        public PdfInfo getResult() {
            return result;
        }

        public void setResult(PdfInfo result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "{result=" + result + "}";
        }
    }

    /**
     * 生成的文件：记录 id、文件地址、H5 页面地址、字数和生成日期、时间。
     */
    public static class PdfInfo {
        private int id;
        /**
         * Address of the generated file; unlike the PdfInfo in ResultPdf, this field is named
         * file_url and follows that spelling.
         */
        private String file_url;
        private String h5Url;
        private int count;
        private String date;
        private String time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            // Leaves out date and time; only the id, the two addresses and count appear in the
            // text.
            return "{id=" + id + ", file_url=" + file_url + ", h5Url=" + h5Url + ", count=" + count + "}";
        }
    }
}
