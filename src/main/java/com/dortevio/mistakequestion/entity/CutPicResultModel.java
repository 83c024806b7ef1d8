/*
 * Groups three plain holders for question regions. Box and RectVo have setters as well as getters
 * and can be built or changed in code, while Rect has only getters. RectVo and Rect both give a
 * region as its top-left corner plus width and height, so the right edge is left + width and the
 * bottom is top + height.
 */
package com.dortevio.mistakequestion.entity;

/**
 * 多题切图中的题目位置。Box 为提交给服务器的一题（序号、位置、是否按服务器识别结果），
 * Rect 为服务器识别出的位置（原图像素）。
 */
public class CutPicResultModel {

    public static class Box {
        /**
         * Sequence number of this box among the questions; nothing here checks it for range or
         * duplicates.
         */
        private int index;
        private RectVo rectVo;
        /** 1 为保持服务器识别的位置，0 为用户调整或新画的框 */
        private int enable;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public RectVo getRectVo() {
            return rectVo;
        }

        public void setRectVo(RectVo rectVo) {
            this.rectVo = rectVo;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }

    /**
     * Same four values as Rect but writable; nothing checks that width or height are positive.
     */
    public static class RectVo {
        private int left;
        private int top;
        private int width;
        private int height;

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rect {
        private int left;
        private int top;
        private int width;
        private int height;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
