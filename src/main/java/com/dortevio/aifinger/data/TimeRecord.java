/*
 * Records how long each step of one model prediction took, along with model and device details,
 * for reporting through toString. Values are gathered in the nested Builder, and build passes the
 * builder to the private constructor, which copies every field across. After that the record is
 * read through getters. Only preMirrorTime and preCropTime can still be changed on the built
 * object.
 */
package com.dortevio.aifinger.data;

/**
 * <p>TimeRecord</p>
 * <p>功能：模型预测时间记录</p>
 */
public class TimeRecord {

    private String modelName;
    private String modelSize;
    private String deviceName;
    /**
     * Processor kind as an int code; toString shows it through getProcessor2Str instead of as the
     * raw number.
     */
    private int processor;
    private boolean isQuantized;
    /**
     * Each pre* field holds one preprocessing stage's duration as given to the builder. None is
     * computed from the others, so preDealTime is not checked against the stage values.
     */
    private long preMirrorTime;
    private long preCropTime;
    private long preScaleTime;
    private long prePaddingTime;
    private long preTransformTime;
    private long preNormalizationTime;
    private long preDealTime;

    private long preData2ByteBufferTime;
    /**
     * runTime and postDealTime are also stored as passed; their unit is whatever the caller
     * measured in.
     */
    private long runTime;
    private long postDealTime;

    /**
     * Reached only from Builder.build. Fields the builder never set arrive as 0, false or null.
     */
    private TimeRecord(Builder builder) {
        this.modelName = builder.modelName;
        this.modelSize = builder.modelSize;
        this.deviceName = builder.deviceName;
        this.processor = builder.processor;
        this.isQuantized = builder.isQuantized;
        this.preMirrorTime = builder.preMirrorTime;
        this.preCropTime = builder.preCropTime;
        this.preScaleTime = builder.preScaleTime;
        this.prePaddingTime = builder.prePaddingTime;
        this.preTransformTime = builder.preTransformTime;
        this.preNormalizationTime = builder.preNormalizationTime;
        this.preDealTime = builder.preDealTime;
        this.preData2ByteBufferTime = builder.preData2ByteBufferTime;
        this.runTime = builder.runTime;
        this.postDealTime = builder.postDealTime;
    }

    public long getPreData2ByteBufferTime() {
        return preData2ByteBufferTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getModelSize() {
        return modelSize;
    }

    public String getModelName() {
        return modelName;
    }

    public long getPreDealTime() {
        return preDealTime;
    }

    public long getPostDealTime() {
        return postDealTime;
    }

    public long getRunTime() {
        return runTime;
    }

    public int getProcessor() {
        return processor;
    }

    public boolean isQuantized() {
        return isQuantized;
    }


    public long getPreMirrorTime() {
        return preMirrorTime;
    }


    /**
     * One of two setters on the built record, so preMirrorTime, unlike most fields, can be
     * overwritten after build.
     */
    public void setPreMirrorTime(long preMirrorTime) {
        this.preMirrorTime = preMirrorTime;
    }

    public long getPreCropTime() {
        return preCropTime;
    }

    public void setPreCropTime(long preCropTime) {
        this.preCropTime = preCropTime;
    }

    public long getPreScaleTime() {
        return preScaleTime;
    }

    /**
     * The record has getters but no setters for the scale, padding, transform and normalization
     * times, so those stay fixed at the builder's values.
     */
    public long getPrePaddingTime() {
        return prePaddingTime;
    }

    public long getPreTransformTime() {
        return preTransformTime;
    }

    public long getPreNormalizationTime() {
        return preNormalizationTime;
    }

    public void print() {
    }

    private static String getProcessor2Str(int processor) {
        return "error";
    }

    private String getPrefix() {
        return "";
    }

    /**
     * Lists every field, with string fields in single quotes; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "TimeRecord{" +
                "modelName='" + modelName + '\'' +
                ", modelSize='" + modelSize + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", processor=" + getProcessor2Str(processor) +
                ", isQuantized=" + isQuantized +
                ", preMirrorTime=" + preMirrorTime +
                ", preCropTime=" + preCropTime +
                ", preScaleTime=" + preScaleTime +
                ", prePaddingTime=" + prePaddingTime +
                ", preTransformTime=" + preTransformTime +
                ", preNormalizationTime=" + preNormalizationTime +
                ", preDealTime=" + preDealTime +
                ", preData2ByteBufferTime=" + preData2ByteBufferTime +
                ", runTime=" + runTime +
                ", postDealTime=" + postDealTime +
                '}';
    }

    /**
     * Collects values in mutable fields before build. Each field keeps its Java default until its
     * setter runs, and setters can be called in any order or repeatedly, with the last value
     * winning.
     */
    public static class Builder {
        private String modelName;
        private String modelSize;
        private String deviceName;
        private int processor;
        private boolean isQuantized;

        private long preDealTime;
        private long preMirrorTime;
        private long preCropTime;
        private long preScaleTime;
        private long prePaddingTime;
        private long preTransformTime;
        private long preNormalizationTime;

        private long postDealTime;
        private long preData2ByteBufferTime;
        private long runTime;


        /**
         * Returns this so setter calls can be chained, for example new
         * Builder().setModelName(name).setRunTime(t).build().
         */
        public Builder setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder setModelSize(String modelSize) {
            this.modelSize = modelSize;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }


        public Builder setPreDealTime(long preDealTime) {
            this.preDealTime = preDealTime;
            return this;
        }

        public Builder setPostDealTime(long postDealTime) {
            this.postDealTime = postDealTime;
            return this;
        }

        public Builder setRunTime(long runTime) {
            this.runTime = runTime;
            return this;
        }

        /**
         * No check ties the code to any set of values; it is stored and later passed to
         * getProcessor2Str.
         */
        public Builder setProcessor(int processor) {
            this.processor = processor;
            return this;
        }

        public Builder setPreData2ByteBufferTime(long preData2ByteBufferTime) {
            this.preData2ByteBufferTime = preData2ByteBufferTime;
            return this;
        }

        public Builder setQuantized(boolean quantized) {
            isQuantized = quantized;
            return this;
        }


        /**
         * Returns void rather than the builder, so this call and setPreCropTime must be separate
         * statements and cannot sit inside a chain.
         */
        public void setPreMirrorTime(long preMirrorTime) {
            this.preMirrorTime = preMirrorTime;
        }

        public void setPreCropTime(long preCropTime) {
            this.preCropTime = preCropTime;
        }

        public Builder setPreScaleTime(long preScaleTime) {
            this.preScaleTime = preScaleTime;
            return this;
        }

        public Builder setPrePaddingTime(long prePaddingTime) {
            this.prePaddingTime = prePaddingTime;
            return this;
        }

        public Builder setPreTransformTime(long preTransformTime) {
            this.preTransformTime = preTransformTime;
            return this;
        }

        public Builder setPreNormalizationTime(long preNormalizationTime) {
            this.preNormalizationTime = preNormalizationTime;
            return this;
        }


        /**
         * Creates a new TimeRecord from the builder's current values on each call. The copies are
         * of primitives and String references, so setting the builder again afterwards does not
         * change records already built.
         */
        public TimeRecord build() {
            return new TimeRecord(this);
        }
    }
}
