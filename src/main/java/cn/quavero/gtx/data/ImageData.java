package cn.quavero.gtx.data;

import android.graphics.Bitmap;

/**
 * Result of a synchronous image job: the printer data as base64, the processed bitmap and the
 * result code (1 success, negative on failure).
 */
public class ImageData {

    private final String imageData;
    private final Bitmap bitmap;
    private final int state;

    public ImageData(String imageData, Bitmap bitmap, int state) {
        this.imageData = imageData;
        this.bitmap = bitmap;
        this.state = state;
    }

    public String getImageData() {
        return imageData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getState() {
        return state;
    }
}
