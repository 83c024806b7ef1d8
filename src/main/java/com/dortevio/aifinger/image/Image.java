/*
 * Holds one camera frame and the settings for detecting on it. The frame is its bytes, width,
 * height, an NV21 flag, a mirror flag and a rotation. The settings are a sensitivity, a tag, a
 * continue flag and saleSizeFirst. The setters store values as given, with no checks.
 */
package com.dortevio.aifinger.image;

/**
 * Image and detection parameters
 */
public class Image {

    protected boolean isNv21;
    protected byte[] data;
    protected int width;
    protected int height;
    protected boolean isFlip = false;
    /**
     * Stays null until setRoation is called, so getRoation can return null.
     */
    protected ImageRotation roation;
    private boolean isContinue = true;
    /**
     * Starts at 0 and the tag starts empty; isContinue starts true.
     */
    private int detectSensitivity = 0;
    private String imageTag = "";
    //Whether the image needs to be sale first
    private boolean saleSizeFirst = false;

    /**
     * Whether the image needs to be sale first
     */
    public boolean isSaleSizeFirst() {
        return saleSizeFirst;
    }

    public void setSaleSizeFirst(boolean saleSizeFirst) {
        this.saleSizeFirst = saleSizeFirst;
    }

    public int getDetectSensitivity() {
        return detectSensitivity;
    }

    public void setDetectSensitivity(int detectSensitivity) {
        this.detectSensitivity = detectSensitivity;
    }

    public String getImageTag() {
        return imageTag;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public boolean isNv21() {
        return isNv21;
    }

    public void setNv21(boolean nv21) {
        isNv21 = nv21;
    }

    public ImageRotation getRoation() {
        return roation;
    }

    public void setRoation(ImageRotation roation) {
        this.roation = roation;
    }

    public boolean isFlip() {
        return isFlip;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the caller's array reference, so the caller's later writes to that array are visible
     * through getData.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
