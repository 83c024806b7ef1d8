/*
 * Parses the result of building a test paper as a PDF. ResultBase gives code and msg, and the
 * paper's addresses and counts sit under value and then pdf, so both levels need a null check
 * before use.
 */
package com.dortevio.mistakenote.entity;

/**
 * 组卷生成 PDF 的结果：value.pdf 为生成的试卷。
 */
public class ResultPdf extends ResultBase {

    private PdfValue value;

    public PdfValue getValue() {
        return value;
    }

    public void setValue(PdfValue value) {
        this.value = value;
    }

    /**
     * Matches the nested value object; pdf stays null if the response lacks it.
     */
    public static class PdfValue {
        private PdfInfo pdf;

        public PdfInfo getPdf() {
            return pdf;
        }

        public void setPdf(PdfInfo pdf) {
            this.pdf = pdf;
        }
    }

    /**
     * 一份生成的试卷：记录 id、A4 打印用的 PDF 地址、小打印机用的 H5 页面地址、题数和生成日期、时间。
     */
    public static class PdfInfo {
        private int id;
        /**
         * The A4 PDF and the H5 page for the small printer are separate addresses, so a caller
         * picks one by printer type.
         */
        private String pdfUrl;
        private String h5Url;
        private int count;
        /**
         * date and time are kept as two separate strings, as received.
         */
        private String date;
        private String time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPdfUrl() {
            return pdfUrl;
        }

        public void setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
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
    }
}
