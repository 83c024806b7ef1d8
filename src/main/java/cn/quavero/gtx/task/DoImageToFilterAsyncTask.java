/*
 * Applies an image effect to a Bitmap on a background thread and returns the resulting Bitmap, not
 * an encoded string. doInBackground copies the source reference into mBitmapSize and passes it, at
 * its original size, to ImageProcessor.applyEffect with the chosen filter type. The result and
 * resultCode are kept in fields, and onPostExecute passes them to the listener and clears the task
 * reference in GTX.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnImageToFilterListener;
import cn.quavero.gtx.util.ImageProcessor;
import cn.quavero.gtx.util.BitmapUtils;

public class DoImageToFilterAsyncTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private OnImageToFilterListener taskReturnListener;
    private Bitmap mBitmapSource;
    /**
     * Bitmap that doImageProcess filters; doInBackground sets it to the source itself.
     */
    private Bitmap mBitmapSize;
    private Dialog mDialog = null;
    private int resultCode = -1000;

    private int imageFilterType = 0;
    /**
     * Output of applyEffect and the only image result reported to the listener.
     */
    Bitmap bitmapTempAfterProcess = null;


    public DoImageToFilterAsyncTask(Context context, Bitmap bitmap, int imageFilterType, Dialog dialog) {
        this.mContext = context;
        this.mDialog = dialog;
        this.mBitmapSource = bitmap;
        this.imageFilterType = imageFilterType;
    }

    /**
     * Scales the source to 576 px width and returns the unscaled source if scaling throws; a null
     * or zero-width source gives -1007 and null.
     */
    private Bitmap resizeImage() {
        if (mBitmapSource != null && mBitmapSource.getWidth() > 0) {
            try {
                return BitmapUtils.scaleToWidth(mBitmapSource, 576);
            } catch (Exception e) {
                e.printStackTrace();
                return mBitmapSource;
            }

        } else {
            resultCode = -1007;
            return null;
        }
    }

    /**
     * Always returns null. The outcome travels in bitmapTempAfterProcess and resultCode: 1 when a
     * bitmap was produced, otherwise -1009.
     */
    private String doImageProcess() {
        resultCode = -1009;

        ImageProcessor imageProcessor = new ImageProcessor(mContext);

        bitmapTempAfterProcess = imageProcessor.applyEffect(imageFilterType, mBitmapSize);


        if (bitmapTempAfterProcess != null) {
            resultCode = 1;
        }
        Log.i("hml", "bitmapTempAfterProcess:" + bitmapTempAfterProcess);
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Takes the source as it is, with no scaling; a null source skips processing and keeps
        // -1000.
        mBitmapSize = mBitmapSource;
        Log.i("hml", "mBitmapSize:" + mBitmapSize);
        if (mBitmapSize != null) {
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
        // On cancel only the dialog is closed; the listener is not called.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(String imageCodeStr) {
        Log.i("hml", " onPostExcute ");
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.cancel();
        }
        Log.i("hml", " onPostExcute " + taskReturnListener);
        if (null != taskReturnListener) {
            // Only the bitmap and code are reported; the String result of doInBackground is
            // ignored.
            taskReturnListener.returnResult(bitmapTempAfterProcess, resultCode);

            GTX.setDoImageToFilterAsyncTask(null);
        }
    }

    public void setOnTaskReturnListener(OnImageToFilterListener taskReturnListener) {
        this.taskReturnListener = taskReturnListener;
    }

    /**
     * Removes the listener so a finishing task reports nothing; it does not stop the work.
     */
    public void exitTask() {
        Log.d("hml", "extTask ");
        this.taskReturnListener = null;
    }

}
