/*
 * Turns an image, given either as a file or as a Bitmap, into an encoded print-data string on a
 * background thread. doInBackground first scales the image to the device's pixel width in
 * resizeImage, then doImageProcess dithers it with the chosen filter type, rebuilds an RGB_565
 * bitmap, encodes it to bytes and then to a string. The resultCode field is shared by these steps
 * and holds the code of the step that stopped the run, or 1 on success. onPostExecute passes the
 * string, the processed bitmap and that code to the listener, then clears the task reference in
 * GTX. An optional dialog is shown before the work and cancelled after it or on cancel.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnImageToDataListener;
import cn.quavero.gtx.util.BitmapDataEncoder;
import cn.quavero.gtx.util.DataEncodeUtil;
import cn.quavero.gtx.util.ImageProcessor;
import cn.quavero.gtx.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DoImageToDataAsyncTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private OnImageToDataListener taskReturnListener;
    private Bitmap mBitmapSource;
    /**
     * Scaled image that doImageProcess reads; its width is mDeviceImgPixel, whatever the name
     * says.
     */
    private Bitmap mBitmap384Px;
    private Dialog mDialog = null;
    private File imageFile = null;
    /**
     * Stays -1000 unless a step overwrites it, so a run that fails without setting a code reports
     * -1000.
     */
    private int resultCode = -1000;

    /**
     * Target width handed to BitmapUtils.scaleToWidth.
     */
    int mDeviceImgPixel;
    private int imageFilterType = 0;
    /**
     * Passed to the listener even on failure, so the listener may receive null here.
     */
    Bitmap bitmapTempAfterProcess = null;


    /**
     * Bitmap input: imageFile stays null, so resizeImage takes the bitmap branch.
     */
    public DoImageToDataAsyncTask(Context context, Bitmap bitmap, int imageFilterType, Dialog dialog, int mDeviceImgPixel) {
        this.mContext = context;
        this.mDialog = dialog;
        this.mBitmapSource = bitmap;
        this.imageFilterType = imageFilterType;
        this.mDeviceImgPixel = mDeviceImgPixel;
    }

    /**
     * File input: mBitmapSource stays null, so a missing file falls through to the bitmap branch
     * and ends with -1007.
     */
    public DoImageToDataAsyncTask(Context context, File imageFile, int imageFilterType, Dialog dialog, int mDeviceImgPixel) {
        this.mContext = context;
        this.mDialog = dialog;
        this.imageFile = imageFile;
        this.imageFilterType = imageFilterType;
        this.mDeviceImgPixel = mDeviceImgPixel;
    }

    /**
     * Returns the scaled bitmap or null. It sets -1005 when the size can't be read, -1006 when the
     * scaled height exceeds 10000, -1008 when decoding yields null, and -1007 when the file can't
     * be opened or no usable bitmap was given.
     */
    private Bitmap resizeImage() {
        if (imageFile != null && imageFile.exists()) {
            try {
                int[] imageSizes = BitmapUtils.getImageSize(imageFile);

                // A -1 in either dimension means the size could not be read, so the file is
                // rejected before any full decode.
                if (imageSizes[0] == -1 || imageSizes[1] == -1) {
                    resultCode = -1005;
                    return null;
                }


                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes at full resolution; the width is reduced afterwards by scaleToWidth.
                opts.inSampleSize = 1;
                FileInputStream imageInputStream = new FileInputStream(imageFile.getAbsolutePath());
                try {
                    mBitmap384Px = BitmapFactory.decodeStream(imageInputStream, null, opts);
                } finally {
                    // Closing in finally releases the stream even when decodeStream throws.
                    try {
                        imageInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Scale to the device's print width
                if (mBitmap384Px != null) {

                    mBitmap384Px = BitmapUtils.scaleToWidth(mBitmap384Px, mDeviceImgPixel);
                    // The limit is checked on the height after scaling, not on the file's original
                    // height.
                    if (mBitmap384Px.getHeight() > 10000) {
                        resultCode = -1006;
                        return null;
                    }
                } else {
                    // No early return here; mBitmap384Px is null, so the method still returns
                    // null.
                    resultCode = -1008;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                resultCode = -1007;
            }
        } else {
            //传入的是bitmap
            if (mBitmapSource != null && mBitmapSource.getWidth() > 0) {
                try {
                    mBitmap384Px = BitmapUtils.scaleToWidth(mBitmapSource, mDeviceImgPixel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                resultCode = -1007;
                return null;
            }
        }

        return mBitmap384Px;
    }

    private String doImageProcess() {
        // Set first so that an exception thrown later, which doInBackground catches, reports
        // -1009.
        resultCode = -1009;
        int width = mBitmap384Px.getWidth();
        int height = mBitmap384Px.getHeight();

        ImageProcessor imageProcessor = new ImageProcessor(mContext);
        int[] pixels = imageProcessor.processToDitherPixels(imageFilterType, mBitmap384Px);

        // The pixel array must hold width*height values that match the scaled bitmap's size.
        bitmapTempAfterProcess = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        if (bitmapTempAfterProcess == null) {
            return null;
        } else {
            BitmapDataEncoder mBitmapDataEncoder = new BitmapDataEncoder();
            byte[] imageCodecData = mBitmapDataEncoder.encode(bitmapTempAfterProcess);
            String imageCodeStr = DataEncodeUtil.encode(imageCodecData);

            // A null result, an empty string or a lone newline all count as an encoding failure.
            if (imageCodeStr == null || "\n".equals(imageCodeStr) || imageCodeStr.length() == 0) {
                resultCode = -1010;
                return null;
            } else {
                resultCode = 1;
                return imageCodeStr;
            }

        }
    }

    @Override
    protected void onPreExecute() {
        // Shows the dialog only if it is not already visible.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // doImageProcess reads mBitmap384Px directly, so it runs only when resizing produced a
        // bitmap.
        Bitmap resizeImage = resizeImage();
        if (resizeImage != null) {
            // Exceptions from processing are swallowed; the listener then gets null with whatever
            // code was last set, normally -1009.
            try {
                //image process
                return doImageProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the listener is
        // never notified.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(String imageCodeStr) {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.cancel();
        }
        // The GTX reference is cleared only when a listener is attached; after exitTask it stays
        // set.
        if (null != taskReturnListener) {
            taskReturnListener.returnResult(imageCodeStr, bitmapTempAfterProcess, resultCode);

            GTX.setDoImageToDataAsyncTask(null);
        }
    }

    public void setOnTaskReturnListener(OnImageToDataListener taskReturnListener) {
        this.taskReturnListener = taskReturnListener;
    }

    /**
     * Detaches the listener so the task finishes without reporting; the background work itself
     * keeps running.
     */
    public void exitTask() {
        this.taskReturnListener = null;
    }

}
