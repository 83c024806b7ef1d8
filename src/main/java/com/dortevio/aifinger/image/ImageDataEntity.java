/*
 * Adds a separate YUV byte array to the inherited frame fields, alongside the inherited data
 * array.
 */
package com.dortevio.aifinger.image;

/**
 *  Image and detection parameters
 */
public class ImageDataEntity extends Image {

    private byte[] yuvData ;

    public ImageDataEntity() {
        super();
    }

    public byte[] getYuvData() {
        return yuvData;
    }

    public void setYuvData(byte[] yuvData) {
        this.yuvData = yuvData;
    }
}
