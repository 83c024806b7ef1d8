/*
 * Models an image reply as three nested levels: the outer object holds an ImageItem in value,
 * ImageItem holds an ImageInfo in data, and ImageInfo holds six Image slots, three for titles and
 * three for answers. Each slot is paired with its own int field, and each Image carries three URL
 * strings. A reader walks getValue().getData() and then picks a slot. Any level left unset is
 * null, so each step of that chain can yield null.
 */
package com.dortevio.mistakenote.entity;

public class ResultImageInfo extends ResultBase{


    /**
     * Null until setValue runs; a caller chaining getValue().getData() on an object without it
     * gets a NullPointerException.
     */
    private ImageItem value;

    public ImageItem getValue() {
        return value;
    }

    public void setValue(ImageItem value) {
        this.value = value;
    }

    public static class ImageItem{

        /**
         * The second level of nesting, holding the per-slot images and their int fields.
         */
        private ImageInfo data;

        public ImageInfo getData() {
            return data;
        }

        public void setData(ImageInfo data) {
            this.data = data;
        }

        public static class ImageInfo{

            /**
             * Each Image field has an int partner with the IsSucceed suffix; the two are set by
             * separate setters, and nothing here keeps them in step.
             */
            private Image titleFirst;
            /**
             * Unset int partners read as 0, the Java default for an int field.
             */
            private int titleFirstIsSucceed;
            private Image titleSecond;
            private int titleSecondIsSucceed;
            private Image titleThird;
            private int titleThirdIsSucceed;
            /**
             * The answer slots mirror the title slots one for one: First, Second and Third each
             * get an Image and an int.
             */
            private Image answerFirst;
            private int answerFirstIsSucceed;
            private Image answerSecond;
            private int answerSecondIsSucceed;
            private Image answerThird;
            private int answerThirdIsSucceed;

            public Image getTitleFirst() {
                return titleFirst;
            }

            public void setTitleFirst(Image titleFirst) {
                this.titleFirst = titleFirst;
            }

            public Image getTitleSecond() {
                return titleSecond;
            }

            public void setTitleSecond(Image titleSecond) {
                this.titleSecond = titleSecond;
            }

            public Image getTitleThird() {
                return titleThird;
            }

            public void setTitleThird(Image titleThird) {
                this.titleThird = titleThird;
            }

            public Image getAnswerFirst() {
                return answerFirst;
            }

            public void setAnswerFirst(Image answerFirst) {
                this.answerFirst = answerFirst;
            }

            public Image getAnswerSecond() {
                return answerSecond;
            }

            public void setAnswerSecond(Image answerSecond) {
                this.answerSecond = answerSecond;
            }

            public Image getAnswerThird() {
                return answerThird;
            }

            public void setAnswerThird(Image answerThird) {
                this.answerThird = answerThird;
            }

            /**
             * The int getters and setters follow the six Image accessors in the same First,
             * Second, Third order.
             */
            public int getTitleFirstIsSucceed() {
                return titleFirstIsSucceed;
            }

            public void setTitleFirstIsSucceed(int titleFirstIsSucceed) {
                this.titleFirstIsSucceed = titleFirstIsSucceed;
            }

            public int getTitleSecondIsSucceed() {
                return titleSecondIsSucceed;
            }

            public void setTitleSecondIsSucceed(int titleSecondIsSucceed) {
                this.titleSecondIsSucceed = titleSecondIsSucceed;
            }

            public int getTitleThirdIsSucceed() {
                return titleThirdIsSucceed;
            }

            public void setTitleThirdIsSucceed(int titleThirdIsSucceed) {
                this.titleThirdIsSucceed = titleThirdIsSucceed;
            }

            public int getAnswerFirstIsSucceed() {
                return answerFirstIsSucceed;
            }

            public void setAnswerFirstIsSucceed(int answerFirstIsSucceed) {
                this.answerFirstIsSucceed = answerFirstIsSucceed;
            }

            public int getAnswerSecondIsSucceed() {
                return answerSecondIsSucceed;
            }

            public void setAnswerSecondIsSucceed(int answerSecondIsSucceed) {
                this.answerSecondIsSucceed = answerSecondIsSucceed;
            }

            public int getAnswerThirdIsSucceed() {
                return answerThirdIsSucceed;
            }

            public void setAnswerThirdIsSucceed(int answerThirdIsSucceed) {
                this.answerThirdIsSucceed = answerThirdIsSucceed;
            }
        }

        /**
         * Shared by all six slots; the same three URL fields appear by name in
         * ResultUploadImage.UploadImage, so values can be copied field by field between the two.
         */
        public static class Image{

            /**
             * Each URL is a plain string, stored without parsing or checks, and null when not set.
             */
            private String originUrl;
            private String processUrl;
            private String eraseUserHandwritingUrl;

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

        }

    }
}
