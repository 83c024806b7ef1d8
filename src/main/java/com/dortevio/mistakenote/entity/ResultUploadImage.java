/*
 * Models an upload reply as value, then data, then UploadImage, which holds the image's width and
 * height plus several Dst and Url strings. Value and UploadImage are sibling nested classes, so a
 * reader goes through getValue().getData() to reach the image fields. Any unset level is null.
 */
package com.dortevio.mistakenote.entity;

/**
 * 错题从上传图片服务返回值;
 */
public class ResultUploadImage extends ResultBase {

    private Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }
    public static class Value{

        private UploadImage data;

        public UploadImage getData() {
            return data;
        }

        public void setData(UploadImage data) {
            this.data = data;
        }
    }

    /**
     * Its three Url fields match the fields of ResultImageInfo.ImageItem.Image by name.
     */
    public static class UploadImage{

        /**
         * Width and height are ints placed at opposite ends of the field list; both read 0 until
         * set, and the class does not check them.
         */
        private int imgWidth;
        private String originDst;
        /**
         * Dst and Url names do not pair one for one: originDst and eraseUserHandwritingDst have
         * Url partners, beaDst and searchDst have none, and processUrl has no Dst.
         */
        private String beaDst;
        private String eraseUserHandwritingDst;
        private String searchDst;
        private String originUrl;
        private String processUrl;
        private String eraseUserHandwritingUrl;
        private int imgHeight;

        /**
         * The string accessors come first and the two int accessors last, unlike the field order.
         */
        public String getOriginDst() {
            return originDst;
        }

        public void setOriginDst(String originDst) {
            this.originDst = originDst;
        }

        public String getBeaDst() {
            return beaDst;
        }

        public void setBeaDst(String beaDst) {
            this.beaDst = beaDst;
        }

        public String getEraseUserHandwritingDst() {
            return eraseUserHandwritingDst;
        }

        public void setEraseUserHandwritingDst(String eraseUserHandwritingDst) {
            this.eraseUserHandwritingDst = eraseUserHandwritingDst;
        }

        public String getSearchDst() {
            return searchDst;
        }

        public void setSearchDst(String searchDst) {
            this.searchDst = searchDst;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        public String getProcessUrl() {
            return processUrl;
        }

        public void setProcessUrl(String processUrl) {
            this.processUrl = processUrl;
        }

        public String getEraseUserHandwritingUrl() {
            return eraseUserHandwritingUrl;
        }

        public void setEraseUserHandwritingUrl(String eraseUserHandwritingUrl) {
            this.eraseUserHandwritingUrl = eraseUserHandwritingUrl;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }
    }
}
