package com.dortevio.penwriterlib.net.bean;

import com.selvotec.IBean;

import java.util.List;

/**
 * Reply of the handwriting OCR server: {"data":[{"text":..,"type":..}]}. LocalOcrResult is one
 * item of the reply of the on-device OCR service, whose text is a list of candidates.
 */
public class BeanOcrResult implements IBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String text;
        private String type;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class LocalOcrResult {
        private List text;

        public List getText() {
            return text;
        }

        public void setText(List text) {
            this.text = text;
        }
    }
}
