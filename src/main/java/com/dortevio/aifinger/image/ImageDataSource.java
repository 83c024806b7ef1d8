package com.dortevio.aifinger.image;

/**
 * A camera frame fed to the recognisers, with its image format (an ImageFormat value).
 */
public class ImageDataSource extends Image {

    private int format;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
