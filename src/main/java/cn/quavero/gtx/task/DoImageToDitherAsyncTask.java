/*
 * Scales a Bitmap to the device's pixel width on a background thread. It then either dithers it or
 * keeps the scaled image unchanged, and encodes the result into a print-data string. resizeImage
 * fills mBitmap384Px, and doImageProcess reads that bitmap, fills bitmapTempAfterProcess and sets
 * resultCode. onPostExecute hands all three results to the listener and clears the task reference
 * in GTX. Only Bitmap input is accepted.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnImageToDitherListener;
import cn.quavero.gtx.util.BitmapDataEncoder;
import cn.quavero.gtx.util.DataEncodeUtil;
import cn.quavero.gtx.util.ImageProcessor;
import cn.quavero.gtx.util.BitmapUtils;

public class DoImageToDitherAsyncTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private OnImageToDitherListener taskReturnListener;
    private Bitmap mBitmapSource;
    private Bitmap mBitmap384Px;
    private Dialog mDialog = null;
    private int resultCode = -1000;
    /**
     * True runs ImageProcessor.ditherPixels; false encodes the scaled bitmap as it is.
     */
    boolean isDither;

    int mDeviceImgPixel;
    Bitmap bitmapTempAfterProcess = null;


    public DoImageToDitherAsyncTask(Context context, Bitmap bitmap, Dialog dialog, int mDeviceImgPixel, boolean isDither) {
        this.mContext = context;
        this.mDialog = dialog;
        this.mBitmapSource = bitmap;
        this.mDeviceImgPixel = mDeviceImgPixel;
        this.isDither = isDither;
    }

    /**
     * Returns -1007 and null for a null or zero-width source. A scaling exception leaves
     * mBitmap384Px null with resultCode still -1000, and doInBackground then skips processing.
     */
    private Bitmap resizeImage() {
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
        return mBitmap384Px;
    }

    private String doImageProcess() {
        // Preset so that an exception caught in doInBackground reports -1009.
        resultCode = -1009;
        int width = mBitmap384Px.getWidth();
        int height = mBitmap384Px.getHeight();

        ImageProcessor imageProcessor = new ImageProcessor(mContext);
        if (isDither) {
            int[] pixels = imageProcessor.ditherPixels(mBitmap384Px);
            // Rebuilt from the dithered pixels, which must number width*height.
            bitmapTempAfterProcess = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        } else {
            // The scaled bitmap object itself is encoded and later handed to the listener.
            bitmapTempAfterProcess = mBitmap384Px;
        }
        if (bitmapTempAfterProcess == null) {
            return null;
        } else {
            BitmapDataEncoder mBitmapDataEncoder = new BitmapDataEncoder();
            byte[] imageCodecData = mBitmapDataEncoder.encode(bitmapTempAfterProcess);
            String imageCodeStr = DataEncodeUtil.encode(imageCodecData);

            // A null result, an empty string or a lone newline is treated as an encoding failure
            // (-1010).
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
        // Shows the dialog without checking whether it is already showing.
        if (null != mDialog) {
            mDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        Bitmap resizeImage = resizeImage();
        if (resizeImage != null) {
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
        // Cancels the dialog whenever one was supplied, shown or not; the listener is not called
        // on cancel.
        if (null != mDialog) {
            mDialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(String imageCodeStr) {
        if (null != mDialog) {
            mDialog.cancel();
        }
        if (null != taskReturnListener) {
            taskReturnListener.returnResult(imageCodeStr, bitmapTempAfterProcess, resultCode);
            // Cleared only when a listener is attached; after exitTask the GTX reference stays
            // set.
            GTX.setDoImageToDitherAsyncTask(null);
        }
    }

    public void setOnTaskReturnListener(OnImageToDitherListener taskReturnListener) {
        this.taskReturnListener = taskReturnListener;
    }

    /**
     * Drops the listener so the result is discarded; the task is not cancelled.
     */
    public void exitTask() {
        this.taskReturnListener = null;
    }

}
