/*
 * Turns a camera frame and a fingertip position into a lens-corrected picture cropped around that
 * point, and saves it as JPEG. handle picks the JPEG quality and output folder, then cutBitmap
 * does the work: it trims bands off the YUV frame, converts it to RGB with RenderScript,
 * undistorts it with OpenCvUtil.cvCalibrate and trims the margins in cutCalibratePic. It then maps
 * the finger into that image with the same calibration values, picks the crop in getCutRect and
 * saves both images. The tuning values are static fields that the constructor sets by machine
 * type, so every instance shares them. A finger too far left or right is rejected with error code
 * 2001 or 2002.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.utils.BitmapUtil;
import com.dortevio.arlib.utils.ThreadPool;
import com.dortevio.arlib.utils.YUV21Util;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.MachineUtils;
import com.dortevio.util.OpenCvUtil;
import com.dortevio.util.TimeDebug;

import java.io.File;

public class CFFuncMistakeQuestion extends AbsCFFunc {

    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_4444;
    public static final boolean DISTORTION_CORRECT_ENABLE = true;

    /**
     * Fractions of the calibrated image that cutCalibratePic trims off each side; the same left
     * and top amounts are subtracted from the mapped finger point so it stays in trimmed-image
     * coordinates.
     */
    public static float TOP_OFFSET = 0.04f;
    public static float BOTTOM_OFFSET = 0.09F;
    public static float LEFT_OFFSET = 0.0f;
    public static float RIGHT_OFFSET = 0.0f;
    /**
     * Target width passed to both cvCalibrate and changePosition; the two calls must get the same
     * value or the finger point will not line up with the undistorted image.
     */
    protected static int DST_CUT_WIDTH = 2720;


    /**
     * Largest allowed |x / width - 0.5| before cutBitmap rejects the finger as too close to an
     * edge.
     */
    private static float PADDING_VALUE = 0.36f;
    private static final float PADDING_VALUE2 = 0.1f;
    /**
     * Calibration factors passed unchanged to both cvCalibrate and changePosition, together with
     * PADDING_MIN as the padding.
     */
    private static float H_SR_VALUE = 1.7f;
    private static float W_SR_VALUE = 1.43f;

    private static float PADDING_MIN = 0.08f;//下面改变
    private static final float PADDING_MAX = 0.16f;

    private static final float CUT_W_RATIO = 0.776f;
    private static final float CUT_W_RATIO_TOP = 0.776f;
    private static float CUT_H_DIV_W_TOP = 0.646f;
    private static float CUT_H_DIV_W_BOTTOM = 0.646f;

    /**
     * When set, cutBitmap stops after the top/bottom trim and returns only the full RGB frame,
     * with no calibration or saved files.
     */
    private boolean justFullPic = false;
    private float compressRatio = 1f;
    private ThreadPool fullPicSaveTheadPool;


    /**
     * Because the tuning fields are static, the machine type of the most recently built instance
     * decides them for all instances.
     */
    public CFFuncMistakeQuestion(Context context) {
        this.mContext = context;
        if (!MachineUtils.isPorScreenMachine(context)) {
            TOP_OFFSET = 0.04f;
            BOTTOM_OFFSET = 0.09F;
            PADDING_VALUE = 0.36f;
            H_SR_VALUE = 1.7f;
            W_SR_VALUE = 1.43f;
            PADDING_MIN = 0.08f;
            LEFT_OFFSET = 0.0f;
            RIGHT_OFFSET = 0.0f;
        } else {
            TOP_OFFSET = 0.015f;
            BOTTOM_OFFSET = 0.23F;
            PADDING_VALUE = 0.486f;
            H_SR_VALUE = 2.15f;
            W_SR_VALUE = 2.15f;
            PADDING_MIN = 0.05f;
            LEFT_OFFSET = 0.025f;
            RIGHT_OFFSET = 0.025f;
        }
    }

    /**
     * Crops an I420 frame to cutRect and writes it as a JPEG at PIC_QUALITY, returning the file
     * path. Each edge and size is rounded down to an even number because the I420 chroma planes
     * are half size in both directions; for example left 101 and width 301 become 100 and 300.
     * Both buffers hold width*height*3/2 bytes, the size of a 4:2:0 frame.
     */
    public static String getRectPic(byte[] i420src, int sourceW, int sourceH, Rect cutRect) {
        String path = createNewJpgFile("misrect");
        int destW = cutRect.width() / 2 * 2;
        int destH = cutRect.height() / 2 * 2;
        int left = cutRect.left / 2 * 2;
        int top = cutRect.top / 2 * 2;
        Log.v("LEM", "getRectPic i420src=" + i420src);
        Log.v("LEM", "getRectPic destW=" + destW + "--destH=" + destH + "--left=" + left + "--top=" + top + "--sourceW=" + sourceW + "--sourceH=" + sourceH);
        byte[] cut = new byte[destW * destH * 3 / 2];
        YuvUtil.cropYUV(i420src, sourceW, sourceH, cut, destW, destH, left, top);

        byte[] finalvalue = new byte[destW * destH * 3 / 2];
        YuvUtil.yuvI420ToNV21(cut, finalvalue, destW, destH);
        YUV21Util.convertNv21ToJpeg(path, finalvalue, destW, destH, AbsCFFunc.PIC_QUALITY);
        return path;
    }

    /**
     * Copies the rectsource region of source into a new bitmap of the same config; the destination
     * rectangle matches the region's size, so nothing is scaled.
     */
    public static Bitmap cutBitmapByRect(Bitmap source, Rect rectsource) {
        Log.v("LEM", "cutBitmapByRect!!!!!!!!!!!!!start");
        Bitmap resultBmp = Bitmap.createBitmap(rectsource.width(), rectsource.height(), source.getConfig());
        Canvas canvas = new Canvas(resultBmp);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Rect destR = new Rect();
        destR.left = 0;
        destR.right = rectsource.width();
        destR.top = 0;
        destR.bottom = rectsource.height();

        canvas.drawBitmap(source, rectsource, destR, paint);

        Log.v("LEM", "cutBitmapByRect!!!!!!!!!!!!!end");
        return resultBmp;
    }

    /**
     * Builds a path from the current time in milliseconds plus tag, so two calls in the same
     * millisecond with the same tag return the same path and reuse any existing file. A failure to
     * create the file is only printed, and the path is still returned.
     */
    public static String createNewJpgFile(String tag) {
        String filepath = BASEPATH + System.currentTimeMillis() + tag + ".jpg";
        File dir = new File(BASEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(filepath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BitmapUtil.setRXMode(BASEPATH);
        BitmapUtil.setRXMode(filepath);
        return filepath;
    }

    /**
     * Same as createNewJpgFile but always under a fixed folder on external storage instead of
     * BASEPATH.
     */
    public static String createNewJpgFile2(String tag) {
        String dirpath = "/storage/emulated/0/tmp/aiimage/";
        File dir = new File(dirpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        BitmapUtil.setRXMode(BASEPATH);
        BitmapUtil.setRXMode(dirpath);

        String filepath = dirpath + System.currentTimeMillis() + tag + ".jpg";
        File file = new File(filepath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BitmapUtil.setRXMode(filepath);
        return filepath;
    }

    public static String createNewJpgFile() {
        String filepath = BASEPATH + System.currentTimeMillis() + ".jpg";
        File file = new File(filepath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BitmapUtil.setRXMode(BASEPATH);
        BitmapUtil.setRXMode(filepath);
        return filepath;
    }

    @Override
    public boolean needAdjustXY() {
        return false;
    }

    @Override
    public CFFuncData handle(byte[] nv21, byte[] i420, int width, int hight, int x, int y) {

        float ratio = (float) y / hight;
        float newRatio = 0.98f;
        float newWRatio = 0.72f;
        ADJUST_RATE_Y = 0.004f;
        //根据高度适配画质问题
        if (ratio < 0.5) {
            PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_TOP;
        } else if (ratio < 0.65) {
            PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_MIDDLE;
        } else {
            PIC_QUALITY = ArConstants.PIC_QUESTION_QUALITY_BOTTOM;
        }
        // In debug mode BASEPATH is replaced by the test folder and stays replaced for later
        // calls.
        if (CameraConstants.DEBUG_PIC) {
            BASEPATH = TEST_BASEPATH;
        }

        if (clearTempFile) {
            deleteTempFile();
        }

        String dir = BASEPATH;
        File dirfile = new File(dir);
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }

        BitmapUtil.setRXMode(BASEPATH);

        CFFuncData cfFuncData = cutBitmap(nv21, i420, width, hight, x, y, newRatio, newWRatio);

        return cfFuncData;
    }

    public void setJustFullPic(boolean justFullPic) {
        this.justFullPic = justFullPic;
    }

    /**
     * Returns an even-aligned crop rectangle inside a newsourceW by newsourceH image. The width is
     * wDivBitmapW of the image width and the height is hDivW of that width. Horizontally the crop
     * centres on the finger, then shifts further the same way the finger sits off centre, by about
     * 1.23 × (xratio − 0.5) × bitmapW / 2. Example: bitmapW 2000, w 1960, fingerx 1100 gives l =
     * 1100 − 980 + 50 + 23 = 193, which is clamped to 2000 − 1960 = 40.
     */
    private Rect getCutRect(int fingerx, int fingery, int sourceW, int sourceH, int newsourceW, int newsourceH, int sourceTop, float wDivBitmapW, float hDivW) {
        float xratio = (float) fingerx / newsourceW;
        float f = (float) fingery / newsourceH;
        int bitmapW = newsourceW;
        int bitmapH = newsourceH;
        int w = ((int) (bitmapW * wDivBitmapW)) / 2 * 2;
        int h = ((int) (w * hDivW)) / 2 * 2;
        Log.v("LEM", "cutBitmap bitmapW=" + bitmapW + "----w=" + w + "---hDivW=" + hDivW + "---h=" + h + "---y=" + fingery);
        h = h / 2 * 2;
        float value = 0.23F;
        // Both branches below compute the same term; because 0.5 − xratio changes sign, it pushes
        // l further in the direction the finger is off centre.
        int l = fingerx - w / 2 + (int) ((xratio - 0.5) * bitmapW / 2);
        if (xratio < 0.5) {
            l -= (int) (value * ((0.5 - xratio) / 0.5) * bitmapW / 2);
        } else {
            l -= (int) (value * ((0.5 - xratio) / 0.5) * bitmapW / 2);
        }
        Log.v("LEM", "cutBitmap 000!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!xratio=" + xratio + "---bitmapW=" + bitmapW);
        Log.v("LEM", "cutBitmap 111!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!l =" + l);
        if (l < 0) {
            l = 0;
        } else if (l > bitmapW - w) {
            l = bitmapW - w;
        }
        Log.v("LEM", "cutBitmap 222!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!l =" + l);
        // refreshShowFingerRate must run first, since t uses the showFingerRateY it sets. That
        // share of the height places the crop's bottom edge below the finger, so the crop mostly
        // shows what lies above it.
        refreshShowFingerRate(bitmapH, fingery);//底部往上翻
        int t = (fingery - h + ((int) (bitmapH * showFingerRateY))) / 2 * 2;
        Log.v("LEM", "cutBitmap !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!t=" + t);
        if (t < 0) {
            t = 0;
        } else if (t > bitmapH - h) {
            t = bitmapH - h;
        }
        // The clamps keep the rect inside the image as long as w and h are not larger than the
        // image; evening the values again keeps the corners aligned for any later YUV use.
        t = t / 2 * 2;
        l = l / 2 * 2;
        int r = l + w;
        int b = t + h;
        Rect cutPicRect = new Rect(l, t, r, b);
        formatRect(cutPicRect, newsourceW, newsourceH);
        cutPicRect.sort();
        return cutPicRect;
    }

    @Override
    public CFFuncData cutBitmap(byte[] nv21, byte[] i420, int width, int hight, int x, int y, final float wDivBitmapW, final float hDivW) {

        Log.v("LEM", "TIMETEST cutBitmap start!!!!" + "width=" + width + "--hight=" + hight);
        if (nv21 == null) {
            return new CFFuncData(null, x, y, x, y);
        }
        if (CameraConstants.DEBUG_PIC) {
            TimeDebug.setPicstarttime(System.currentTimeMillis());
        }

        int sourceW = width;
        // Cuts TOP_CROP_RATIO off the top and BOTTOM_CROP_RATIO off the bottom. Both offset and
        // height are made even so the half-resolution chroma rows stay aligned.
        int sourceTop = (int) (ArConstants.TOP_CROP_RATIO * hight);
        //一半分辨率适配
        sourceTop = sourceTop / 2 * 2;
        int sourceH = hight - sourceTop - (int) (ArConstants.BOTTOM_CROP_RATIO * hight);
        //一半分辨率适配
        sourceH = sourceH / 2 * 2;

        byte[] src_I420 = i420;
        // The I420 input is optional; when it is absent it is rebuilt from nv21, which has the
        // same byte count.
        if (i420 == null) {
            src_I420 = new byte[nv21.length];
            YuvUtil.nv21ToI420(nv21, width, hight, src_I420);
        }

        byte[] cut = new byte[sourceW * sourceH * 3 / 2];
        // The crop is skipped only when both trim ratios round to zero, reusing the I420 buffer
        // directly.
        if (sourceW == width && sourceH == hight) {
            cut = src_I420;
        } else {
            YuvUtil.cropYUV(src_I420, width, hight, cut, sourceW, sourceH, 0, sourceTop);
        }
        Log.v("LEM", "TIMETEST cutBitmap sourceW=" + sourceW + "----sourceH=" + sourceH + "---sourceTop=" + sourceTop + "---y=" + y);

        byte[] full = new byte[sourceW * sourceH * 3 / 2];
        // The RGB conversion below reads NV21, so the trimmed I420 frame is converted back.
        YuvUtil.yuvI420ToNV21(cut, full, sourceW, sourceH);
        Log.v("LEM", "TIMETEST cutBitmap cut top bottom end!!!!!!");
        if (justFullPic) {
            CFFuncData cfFuncData = new CFFuncData();
            cfFuncData.setFullBitmap(convertYUVtoRGB(mContext, full, sourceW, sourceH));
            return cfFuncData;
        }
        if (CameraConstants.DEBUG_PIC) {
            TimeDebug.setPiccorrectstarttime(System.currentTimeMillis());
        }

        int x1 = (x) / 2 * 2;
        // The finger is moved into trimmed-frame coordinates by subtracting sourceTop, and both
        // values are evened.
        int y1 = (y - sourceTop) / 2 * 2;

        //经过畸变矫正进行水平校正
        Log.v("LEM", "TIMETEST cvCalibrate 11111111111111");
        // Example: width 1920 and x1 1700 give 0.385, which is above the non-portrait limit 0.36,
        // so error 2002 (right side) is returned; a value below −0.36 gives 2001.
        float paddingratio = (float) x1 / width - 0.5F;
        Log.v("LEM", "TIMETEST cvCalibrate 11111111111111 paddingratio=" + paddingratio);
        float f = PADDING_MIN;
        if (Math.abs(paddingratio) > PADDING_VALUE) {
            CFFuncData cfFuncData = new CFFuncData(null, null, null, x1, y1, x1, y1);
            if (paddingratio > 0) {
                cfFuncData.setErrorCode(2002);
            } else {
                cfFuncData.setErrorCode(2001);
            }
            return cfFuncData;
        }
        float padding = PADDING_MIN;

        // On non-portrait machines this overwrites the static left and right offsets that the
        // constructor set to zero. cutCalibratePic and getCalibateFingerPoint below then both use
        // 0.065.
        if (!MachineUtils.isPorScreenMachine(mContext)) {
            LEFT_OFFSET = 0.065f;
            RIGHT_OFFSET = 0.065f;
        }
        Bitmap source = OpenCvUtil.cvCalibrate(convertYUVtoRGB(mContext, full, sourceW, sourceH), DST_CUT_WIDTH, padding, H_SR_VALUE, W_SR_VALUE);

        Log.v("LEM", "TIMETEST cvCalibrate 222222222222222");
        try {
            Bitmap calbmp = cutCalibratePic(source);
            Log.v("LEM", "TIMETEST cvCalibrate 333333333333333333");


            // The offsets passed here are computed the same way cutCalibratePic computes its left
            // and top, so the mapped point lands in calbmp coordinates.
            PointF currentfinger = getCalibateFingerPoint(x1, y1, sourceW, sourceH, (int) (source.getWidth() * LEFT_OFFSET), (int) (source.getHeight() * TOP_OFFSET), padding, H_SR_VALUE, W_SR_VALUE);
            Log.v("LEM", "TIMETEST cvCalibrate 44444444444444444");

            Log.v("LEM", "TIMETEST cvCalibrate 555555555555555");
            Rect cutPicRect = getCutRect((int) currentfinger.x, (int) currentfinger.y, calbmp.getWidth(), calbmp.getHeight(), calbmp.getWidth(), calbmp.getHeight(), 0, wDivBitmapW, hDivW);
            Log.v("LEM", "TIMETEST cvCalibrate 6666666666666666");
            Bitmap cutfingerbmp = cutBitmapByRect(calbmp, cutPicRect);

            Log.v("LEM", "TIMETEST cvCalibrate 77777777777777");
            String cutfingerpath = createNewJpgFile2("_firstcut");
            // Each machine type saves the crop once: portrait machines here at quality 50 or 40
            // depending on preview mode, the others at 50 in the branches below.
            if (MachineUtils.isPorScreenMachine(mContext)) {
                if (CameraConstants.ENABLE_PREVIEW_MODE) {
                    BitmapUtil.saveBitmap(cutfingerbmp, cutfingerpath, 50);
                } else {
                    BitmapUtil.saveBitmap(cutfingerbmp, cutfingerpath, 40);
                }
            }
            String calcutfullpath = createNewJpgFile("big");
            if (ArConstants.DEBUG_RED_POINT) {
                saveDebugPic(calbmp, (int) currentfinger.x, (int) currentfinger.y, calcutfullpath);
                if (!MachineUtils.isPorScreenMachine(mContext)) {
                    BitmapUtil.saveBitmap(cutfingerbmp, cutfingerpath, 50);
                }
            } else {
                if (!MachineUtils.isPorScreenMachine(mContext)) {
                    BitmapUtil.saveBitmap(cutfingerbmp, cutfingerpath, 50);
                }

                // One single-thread pool is created lazily and kept for later calls. cancel is
                // called on it before each new full-picture save is started at quality 90.
                if (fullPicSaveTheadPool == null) {
                    fullPicSaveTheadPool = new ThreadPool(1);
                }

                fullPicSaveTheadPool.cancel();
                fullPicSaveTheadPool.start(new Runnable() {
                    @Override
                    public void run() {
                        BitmapUtil.saveBitmap(calbmp, calcutfullpath, 90);
                    }
                });
            }
            Log.v("LEM", "TIMETEST cvCalibrate 888888888888888");
            // Converts the finger to coordinates inside the crop and floors them at zero. An X
            // that falls outside the crop width is replaced by width − 80, and an X of zero by 50.
            int fingerX = Math.max((int) currentfinger.x - cutPicRect.left, 0);
            int fingerY = Math.max((int) currentfinger.y - cutPicRect.top, 0);

            Log.v("LEM", "TIMETEST fingerX=" + fingerX + "----cutfingerbmp.getWidth()=" + cutfingerbmp.getWidth());
            if (fingerX >= cutfingerbmp.getWidth()) {
                fingerX = cutfingerbmp.getWidth() - 80;
            } else if (fingerX <= 0) {
                fingerX = 50;
            }

            CFFuncData cfFuncData = new CFFuncData(cutfingerpath, calcutfullpath, null, fingerX, fingerY, (int) currentfinger.x, (int) currentfinger.y);
            cfFuncData.setSourcePicWidth(calbmp.getWidth());
            cfFuncData.setSourcePicHeight(calbmp.getHeight());
            cfFuncData.setCutPicHeight(cutfingerbmp.getHeight());
            cfFuncData.setCutPicWidth(cutfingerbmp.getWidth());
            cfFuncData.setCutPicRect(cutPicRect);
            cfFuncData.setJpgBitmap(cutfingerbmp);
            if (CameraConstants.DEBUG_PIC) {
                TimeDebug.setPicendtime(System.currentTimeMillis());
                TimeDebug.setPiccorrectendtime(System.currentTimeMillis());
            }

            return cfFuncData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts an NV21 buffer to an ARGB_8888 bitmap with the RenderScript YUV intrinsic. The
     * input is a flat byte allocation of the whole buffer and the output a width by height RGBA
     * allocation. A RenderScript context is created and destroyed on every call.
     */
    public Bitmap convertYUVtoRGB(Context context, byte[] yuvData, int width, int height) {

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        Allocation in = null, out = null;

        Log.v("LEM", "convertYUVtoRGB111111111111111111111111");
        if (in == null) {
            in = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(yuvData.length).create(), Allocation.USAGE_SCRIPT);
            out = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);
        }
        in.copyFrom(yuvData);
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        Bitmap bmpOrigin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpOrigin);
        in.destroy();
        out.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();
        Log.v("LEM", "convertYUVtoRGB2222222222222222222");

        return bmpOrigin;
    }

    /**
     * Maps a trimmed-frame point into the undistorted image with the same parameters given to
     * cvCalibrate, then subtracts the trimmed margins. Only x is floored at zero; y is left for
     * getCutRect to clamp through the rectangle.
     */
    private PointF getCalibateFingerPoint(int sourceFingerX, int sourceFingerY, int sourceW, int sourceH, int left, int top, float padding, float h_sr, float w_sr) {
        int[] calposition = OpenCvUtil.changePosition(sourceFingerX, sourceFingerY, sourceW, sourceH, DST_CUT_WIDTH, padding, h_sr, w_sr);
        Log.v("LEM", "getCalibateFingerPoint=====" + "x=" + calposition[0] + "=======y=" + calposition[1]);
        PointF newpoint = new PointF();
        newpoint.y = calposition[1] - top;
        newpoint.x = calposition[0] - left;
        if (newpoint.x < 0) {
            newpoint.x = 0;
        }
        return newpoint;
    }

    /**
     * Removes LEFT_OFFSET and RIGHT_OFFSET of the width and keeps the height minus BOTTOM_OFFSET,
     * starting TOP_OFFSET down. For a 2720-wide source with 0.065 offsets, left is 176 and the
     * width kept is 2368.
     */
    private Bitmap cutCalibratePic(Bitmap source) {
        Log.v("LEM", "cutCalibratePic start");
        final int sourcH = source.getHeight();
        final int sourceW = source.getWidth();

        int left = (int) (sourceW * LEFT_OFFSET);
        int top = (int) (sourcH * TOP_OFFSET);
        int destW = sourceW - left - (int) (sourceW * RIGHT_OFFSET);
        int destH = sourcH - (int) (sourcH * BOTTOM_OFFSET);
        Bitmap resultBmp = Bitmap.createBitmap(destW, destH, source.getConfig());
        Canvas canvas = new Canvas(resultBmp);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Rect sourceR = new Rect();
        sourceR.left = left;
        sourceR.top = top;
        sourceR.right = left + destW;
        sourceR.bottom = top + destH;

        Rect destR = new Rect();
        destR.left = 0;
        destR.right = destW;
        destR.top = 0;
        destR.bottom = destH;

        canvas.drawBitmap(source, sourceR, destR, paint);
        Log.v("LEM", "cutCalibratePic end");
        return resultBmp;
    }

    /**
     * Scales src to fit inside maxWidth by maxHeight while keeping its aspect ratio, without
     * filtering; 4000×3000 into 2000×2000 uses factor 0.5 and gives 2000×1500.
     */
    public Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        double scaleFactor = Math.min(
                ((double) maxWidth) / src.getWidth(), ((double) maxHeight) / src.getHeight());
        return Bitmap.createScaledBitmap(src,
                (int) (src.getWidth() * scaleFactor),
                (int) (src.getHeight() * scaleFactor),
                false);
    }

    /**
     * Sets showFingerRateY from how far down the finger is, measured against two thirds of the
     * height. On non-portrait machines it falls from 0.25 at the top to just above 0.16 near two
     * thirds, then jumps to 0.3. For example bitmapH 1500 and fingerY 500 give 0.16 + 0.5 × 0.09 =
     * 0.205. Portrait machines use 0.215 to 0.125, then 0.26.
     */
    private void refreshShowFingerRate(int bitmapH, int fingerY) {
        final int h2d3 = (int) (bitmapH * 2.0f / 3.0f);
        if (!MachineUtils.isPorScreenMachine(mContext)) {
            if (fingerY < h2d3) {
                Log.v("LEM", "cutBitmap refreshShowFingerRate1111111111");
                showFingerRateY = 0.16f + (1 - fingerY / (float) h2d3) * 0.09f;
            } else {
                Log.v("LEM", "cutBitmap refreshShowFingerRate2222222222");
                showFingerRateY = 0.3f;
            }
        } else {
            if (fingerY < h2d3) {
                Log.v("LEM", "cutBitmap refreshShowFingerRate1111111111");
                showFingerRateY = 0.125f + (1 - fingerY / (float) h2d3) * 0.09f;
            } else {
                Log.v("LEM", "cutBitmap refreshShowFingerRate2222222222");
                showFingerRateY = 0.26f;
            }
        }
        Log.v("LEM", "refreshShowFingerRate" + " showFingerRateY=" + showFingerRateY);
    }
}
