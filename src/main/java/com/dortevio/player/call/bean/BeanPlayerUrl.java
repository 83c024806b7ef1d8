/*
 * Reply bean for a play url request. ProxyVideoDo and SampleUrlHolder read getValue().getUrl()
 * only after checking that the bean and its value are non-null.
 */
package com.dortevio.player.call.bean;

import com.selvotec.IBean;

/**
 * 视频播放地址：value 中为地址、清晰度及支持的清晰度（逗号分隔）
 */
public class BeanPlayerUrl implements IBean {
    private String status;
    private Value value;

    public String getStatus() {
        return status;
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        private String url;
        private int ratio;
        /**
         * Kept as one comma-separated string; splitting it is left to the reader.
         */
        private String supportRatios;

        public String getUrl() {
            return url;
        }

        public int getRatio() {
            return ratio;
        }

        public String getSupportRatios() {
            return supportRatios;
        }
    }
}
