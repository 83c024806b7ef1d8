/*
 * Crops a region of a camera frame around a fingertip point and saves it as a JPEG; subclasses
 * implement handle. cutBitmap works out an even-aligned rectangle that ends just below the
 * fingertip and crops either NV21 or I420 bytes. It writes the crop under a static base path and
 * returns a CFFuncData holding the path, crop bytes, crop size and the fingertip in both crop and
 * source coordinates. The base path, clear flag and quality are static, so all subclasses share
 * them. When the clear flag is set, deleteTempFile prunes stale files before each save.
 */
package com.dortevio.arlib.camfinger.func;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.utils.BitmapUtil;
import com.dortevio.arlib.utils.YUV21Util;
import com.dortevio.constants.CameraConstants;
import com.dortevio.knowledge.R;

import java.io.File;
import java.io.FileOutputStream;

public abstract class AbsCFFunc {
    protected static String BASEPATH = ArConstants.PIC_CACHE_PATH;
    /**
     * Used in place of BASEPATH only when CameraConstants.DEBUG_PIC is set at crop time.
     */
    protected static String TEST_BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tmp/aiimage/";

    /**
     * Fractions of picture width and height that adjustXY adds to the fingertip coordinates.
     */
    protected static float ADJUST_RATE_X = 0.007f;
    protected static float ADJUST_RATE_Y = 0.02f;

    protected static int PIC_QUALITY = ArConstants.PIC_QUALITY_BOTTOM;//保存图片的质量

    protected Context mContext;

    /**
     * Clamps the rectangle in place to 0..w horizontally and 0..h vertically. It does not reorder
     * edges, so a rectangle lying wholly outside can end up with left greater than right.
     */
    protected static void formatRect(Rect rect, int w, int h) {
        rect.left = Math.max(rect.left, 0);
        rect.top = Math.max(rect.top, 0);
        rect.right = Math.min(rect.right, w);
        rect.bottom = Math.min(rect.bottom, h);
    }

    /**
     * The name comes from the current millisecond time, so two calls in the same millisecond share
     * one path. A failed createNewFile is only printed, and the path is returned anyway.
     */
    protected static String createNewJpgFile() {
        String filepath = BASEPATH + System.currentTimeMillis() + ".jpg";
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

    /**
     * Scales both axes by the same factor with filtering and returns the resulting bitmap; the
     * caller keeps ownership of bp.
     */
    protected static Bitmap turnSmall(Bitmap bp, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
        return result;
    }

    /**
     * Does nothing while CameraConstants.DEBUG_PIC is set, so debug images are kept. Otherwise it
     * creates BASEPATH if absent and then scans that folder and the fixed debug folder.
     */
    public static void deleteTempFile() {
        //调试图片时不删除
        if (!CameraConstants.DEBUG_PIC) {
            File file = new File(BASEPATH);

            if (!file.exists()) {
                file.mkdir();
            }
            BitmapUtil.setRXMode(BASEPATH);
            File[] listfile = file.listFiles();
            if (listfile != null && listfile.length > 0) {
                for (File f : listfile) {
                    if (f == null) {
                        continue;
                    }
                    if (f.getAbsolutePath().contains(BASEPATH)) {
                        // The absolute difference is used, so a file stamped more than ten minutes
                        // in the future is deleted as well. Example: a file written 11 minutes ago
                        // gives 660000 ms, which is above 600000, so it goes.
                        long differ = f.lastModified() - System.currentTimeMillis();
                        // 修改时间离现在十分钟以前的文件进行删除
                        if (Math.abs(differ) > 10 * 60 * 1000) {
                            f.delete();
                        }
                    }
                }
            }

            // The fixed debug folder is only pruned if it already exists; unlike BASEPATH it is
            // never created here.
            file = new File("/storage/emulated/0/tmp/aiimage/");
            if (file.exists()) {
                BitmapUtil.setRXMode("/storage/emulated/0/tmp/aiimage/");

                listfile = file.listFiles();
                if (listfile != null && listfile.length > 0) {
                    for (File f : listfile) {
                        if (f == null) {
                            continue;
                        }
                        if (f.getAbsolutePath().contains("/storage/emulated/0/tmp/aiimage/")) {
                            long differ = f.lastModified() - System.currentTimeMillis();
                            // 修改时间离现在十分钟以前的文件进行删除
                            if (Math.abs(differ) > 10 * 60 * 1000) {
                                f.delete();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Static, so setClearFlag changes the pruning behaviour of every subclass instance at once.
     */
    protected static boolean clearTempFile = true;

    /**
     * Fraction of picture height by which cutBitmap moves the crop downward.
     */
    protected float showFingerRateY = 0.006f;

    public static void setClearFlag(boolean clear) {
        clearTempFile = clear;
    }

    /**
     * Implemented by each subclass. data is the NV21 frame; i420Data may be null, and cutBitmap
     * then crops data instead.
     */
    public abstract CFFuncData handle(byte[] data, byte[] i420Data, int picWidth, int picHeight, int x, int y);

    public boolean needFinger() {
        return true;
    }

    public boolean needAdjustXY() {
        return false;
    }

    /**
     * Example: a 1280x720 picture with the fingertip at (100,200) gives x = (int)8.96 + 100 = 108
     * and y = (int)14.4 + 200 = 214.
     */
    public Point adjustXY(int pictureWidth, int pictureHeight, int fingerX, int fingerY) {
        int x = (int) (ADJUST_RATE_X * pictureWidth) + fingerX;
        int y = (int) (ADJUST_RATE_Y * pictureHeight) + fingerY;
        return new Point(x, y);
    }

    /**
     * 根据图片大小,指尖和切图配置得到RECT,再去裁剪图
     *
     * @param data
     * @param i420Data
     * @param picWidth
     * @param picHeight
     * @param fingerX
     * @param fingerY
     * @param wWidthDivBitmapWidth
     * @param hWidthScale
     * @return
     */

    public CFFuncData cutBitmap(byte[] data, byte[] i420Data, int picWidth, final int picHeight, int fingerX, int fingerY, float wWidthDivBitmapWidth, float hWidthScale) {
        // 修正指尖坐标为偶数
        fingerX = fingerX / 2 * 2;
        // Even coordinates are needed because 4:2:0 chroma is sampled per 2x2 block, so an odd
        // crop origin would split a chroma sample.
        fingerY = fingerY / 2 * 2;
        // With no frame data, the result carries no path and repeats the even fingertip as both
        // crop and raw coordinates.
        if (data == null) {
            return new CFFuncData(null, fingerX, fingerY, fingerX, fingerY);
        }

        // Crop width is a fraction of the picture width, rounded down to an even number.
        int w = (int) (picWidth * wWidthDivBitmapWidth) / 2 * 2;//width must be a multiple of 2
        int h = (int) (w * hWidthScale);
        // Capping the height at fingerY keeps fingerY - h from going negative, so the crop never
        // starts above the top edge for this reason.
        if (h > fingerY) {
            h = fingerY;
        }
        h = h / 2 * 2;//height must be a multiple of 2
        Log.v("LEM", "cutBitmap w=" + w + "---h=" + h + "--(bitmapW * wDivBitmapW) / 16 * 16=" + picWidth * wWidthDivBitmapWidth / 16 * 16 + "----(w * hDivW)=" + w * hWidthScale);

        int left, top;

        // Centres the crop horizontally on the fingertip. It is clamped only at the left edge;
        // overflow on the right is cut off later by formatRect, which narrows the crop.
        left = fingerX - w / 2;
        if (left < 0) {
            left = 0;
        }

        // The crop sits above the fingertip, then shifts down by showFingerRateY of the height.
        // Example: a 1280x720 picture, ratios 0.5 and 0.5, and fingertip (641,401) give finger
        // (640,400), w=640, h=320, left=320, top=80+4=84, a rect of (320,84,960,404) and a
        // fingertip in the crop of (320,316).
        top = fingerY - h;
        // 按图片高度比例下移裁切区域
        top = top + (int) ( showFingerRateY * picHeight);
        if (top < 0) {
            top = 0;
        }

        // 修正裁切位置为偶数
        left = left / 2 * 2;
        top = top / 2 * 2;

        // Right and bottom come from the even left/top plus the even w/h, so they stay even unless
        // formatRect clamps them to an odd picture size.
        Rect cutRect = new Rect(left, top, left + w, top + h);

        // 因精度原因，可能超出图片大小
        formatRect(cutRect, picWidth, picHeight);

        // These are computed from the unclamped left/top; since left and top were already raised
        // to at least 0, formatRect does not change them.
        int fingerXInCut = Math.max(fingerX - left, 0);
        int fingerYInCut = Math.max(fingerY - top, 0);

        // Swaps edges if left exceeds right or top exceeds bottom, so width and height are not
        // negative when sizing the buffer.
        cutRect.sort();
        long sTime = System.nanoTime();

            // One Y byte per pixel plus half as many chroma bytes, as for any 4:2:0 frame. In the
            // NV21 branch the array is replaced by the one clipNV21 returns.
            byte[] cutData = new byte[cutRect.width() * cutRect.height() * 3 / 2];
            int l = cutRect.left;
            int t = cutRect.top;
            int cw = cutRect.width();
            int ch = cutRect.height();
            if (i420Data == null) {
                cutData = YUV21Util.clipNV21(data, picWidth, picHeight, l, t, cw, ch);
            } else {
                // Writes the cropped I420 planes into cutData, which must already be the full crop
                // size.
                YuvUtil.cropYUV(i420Data, picWidth, picHeight, cutData, cw, ch, l, t);
            }

            long eTime = System.nanoTime();
            Log.e("LEM aispeech_capture_lt", "对拍照出来的YUV格式数据进行裁剪用时：" + (eTime - sTime) / 1000000f);
            Log.v("LEM", "left=" + l + "----top=" + t);
            Log.e("aispeech_capture_lt", "裁剪前原始YUV格式数据图片宽为：" + picWidth + ",高为：" + picHeight + "，数据大小为：" + data.length + ",裁剪后的YUV格式数据图片宽为：" + cw + ",高为:" + ch + ",数据大小为：" + cutData.length);

            {//包含了保存文件的操作

                boolean debugSourcePic = CameraConstants.DEBUG_SOURCE_PIC;
                if (CameraConstants.DEBUG_PIC) {
                    // Reassigns the shared static path, so this and all later saves from any
                    // subclass go to the debug folder.
                    BASEPATH = TEST_BASEPATH;
                }
                if (clearTempFile) {
                    // Pruning runs before the new file is written, so the file about to be saved
                    // is never a candidate.
                    deleteTempFile();
                }

                // Named by the current millisecond, so two crops within one millisecond would
                // share a file.
                String filepath = BASEPATH + System.currentTimeMillis() + ".jpg";
                File file = new File(BASEPATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                BitmapUtil.setRXMode(BASEPATH);

                // I420裁图需转回NV21再保存
                byte[] i420 = new byte[cutRect.width() * cutRect.height() * 3 / 2];
                if( i420Data != null ){
                    YuvUtil.yuvI420ToNV21(cutData, i420, cw, ch);
                }else{
                    i420 = cutData;
                }
                if (CameraConstants.DEBUG_SOURCE_PIC) {
                    // The debug path draws the fingertip marker onto the image before encoding;
                    // the normal path encodes the crop unchanged at PIC_QUALITY.
                    saveDebugPic(i420, cw, ch, fingerXInCut, fingerYInCut, filepath);
                } else {
                    YUV21Util.convertNv21ToJpeg(filepath, i420, cw, ch, PIC_QUALITY);
                }

            {//记录转存用时和文件大小

                // Measures from eTime, so this time covers pruning, directory setup and encoding
                // together.
                long sTime2 = System.nanoTime();
                Log.e("LEM aispeech_capture_lt", "对裁剪完成的YUV格式数据转存为JPG文件用时：" + (sTime2 - eTime) / 1000000f);
                File f = new File(filepath);
                BitmapUtil.setRXMode(filepath);
                if (f.exists()) {

                    Log.e("LEM aispeech_capture_lt", "JPG文件大小：" + f.length());
                }
            }

            // The returned cut bytes stay in the layout they were cropped in: I420 when i420Data
            // was given, NV21 otherwise.
            CFFuncData cfFuncData = new CFFuncData(filepath, fingerXInCut, fingerYInCut, fingerX, fingerY);
            cfFuncData.setCutYuvData(cutData);
            cfFuncData.setCutPicWidth(cw);
            cfFuncData.setCutPicHeight(ch);

            return cfFuncData;
            }

    }

    /**
     * 调试模式下保存图片方法
     */
    protected void saveDebugPic(Bitmap clipbitmap, int fingerXInCut, int fingerYInCut, String filepath) {
        // The marker is drawn on a new bitmap of the same size and config, so clipbitmap itself is
        // left unchanged. mContext must be set before this is called.
        Bitmap alterBitmap = Bitmap.createBitmap(clipbitmap.getWidth(), clipbitmap.getHeight(), clipbitmap.getConfig());
        Canvas canvas = new Canvas(alterBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(clipbitmap, 0, 0, paint);
        canvas.save();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Bitmap img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.base_pro_camfinger_point).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bp = turnSmall(img, 0.5f);
        img.recycle();
        if (ArConstants.DEBUG_RED_POINT) {
            // With DEBUG_RED_POINT the marker centre sits 10 pixels below the fingertip; otherwise
            // it is centred on it.
            canvas.drawBitmap(bp, fingerXInCut - bp.getWidth() / 2, fingerYInCut + 10 - bp.getHeight() / 2, mPaint);
        } else {
            canvas.drawBitmap(bp, fingerXInCut - bp.getWidth() / 2, fingerYInCut - bp.getHeight() / 2, mPaint);
        }

        // If compress or write throws, the exception is only printed and close is skipped.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filepath));
            alterBitmap.compress(Bitmap.CompressFormat.JPEG, PIC_QUALITY, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调试模式下保存图片方法
     */
    protected void saveDebugPic(byte[] data, int cw, int ch, int fingerXInCut, int fingerYInCut, String filepath) {
        // Same marker drawing as the Bitmap overload, but it decodes the NV21 crop first, scales
        // the marker to 0.4 and always encodes at quality 60 rather than PIC_QUALITY.
        Bitmap clipbitmap = YUV21Util.nv21ToBitmap(mContext, data, cw, ch);
        Bitmap alterBitmap = Bitmap.createBitmap(clipbitmap.getWidth(), clipbitmap.getHeight(), clipbitmap.getConfig());
        Canvas canvas = new Canvas(alterBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(clipbitmap, 0, 0, paint);
        canvas.save();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Bitmap img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.base_pro_camfinger_point).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bp = turnSmall(img, 0.4f);
        img.recycle();

        if (ArConstants.DEBUG_RED_POINT) {
            canvas.drawBitmap(bp, fingerXInCut - bp.getWidth() / 2, fingerYInCut + 10 - bp.getHeight() / 2, mPaint);
        } else {
            canvas.drawBitmap(bp, fingerXInCut - bp.getWidth() / 2, fingerYInCut - bp.getHeight() / 2, mPaint);
        }


        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filepath));
            alterBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 该类设计作为结果的传播变量. 承载了切图后的文件路径. 和指尖坐标系.
     */
    public static class CFFuncData {
        public static final int ERROR_CODE_DEVIATE_LEFT = 2001;
        public static final int ERROR_CODE_DEVIATE_RIGHT = 2002;

        private byte[] yuvData;
        private String jpgPath;

        // 切图后的Bitmap
        private Bitmap jpgBitmap, fullBitmap;

        // 切图后的YUV数据
        private byte[] cutYuvData;

        // 切图后图片的宽高
        private int cutPicWidth, cutPicHeight;

        // 原始图片的宽高
        private int sourcePicWidth, sourcePicHeight;

        // 裁图结果
        private Rect cutPicRect;

        private String fullJpgPath;

        /**
         * -1 marks a coordinate never set. fingerX/fingerY are relative to the crop, and the raw
         * pair is in source-picture pixels, as cutBitmap fills them.
         */
        private int fingerX = -1;
        private int fingerY = -1;
        private int fingerRawX = -1;
        private int fingerRawY = -1;
        /**
         * Defaults to 0 and is only changed through setErrorCode.
         */
        private int errorCode;

        public CFFuncData() {
        }

        public CFFuncData(String jpgPath, int fingerX, int fingerY, int fingerRawX, int fingerRawY) {
            // Leaves fullJpgPath and yuvData null; cut data, sizes and rect are set afterwards
            // through setters.
            this(jpgPath, null, null, fingerX, fingerY, fingerRawX, fingerRawY);

        }

        public CFFuncData(String jpgPath, String fullJpgPath, byte[] yuvData, int fingerX, int fingerY, int fingerRawX, int fingerRawY) {
            this.setYuvData(yuvData);
            this.setJpgPath(jpgPath);
            this.setFullJpgPath(fullJpgPath);
            this.setFingerX(fingerX);
            this.setFingerY(fingerY);
            this.setFingerRawX(fingerRawX);
            this.setFingerRawY(fingerRawY);
        }

        public Bitmap getJpgBitmap() {
            return jpgBitmap;
        }

        public void setJpgBitmap(Bitmap bitmap) {
            this.jpgBitmap = bitmap;
        }

        public Bitmap getFullBitmap() {
            return fullBitmap;
        }

        public void setFullBitmap(Bitmap fullBitmap) {
            this.fullBitmap = fullBitmap;
        }

        public byte[] getCutYuvData() {
            return cutYuvData;
        }

        public void setCutYuvData(byte[] cutYuvData) {
            this.cutYuvData = cutYuvData;
        }

        public int getCutPicWidth() {
            return cutPicWidth;
        }

        public void setCutPicWidth(int cutPicWidth) {
            this.cutPicWidth = cutPicWidth;
        }

        public int getCutPicHeight() {
            return cutPicHeight;
        }

        public void setCutPicHeight(int cutPicHeight) {
            this.cutPicHeight = cutPicHeight;
        }

        public int getSourcePicWidth() {
            return sourcePicWidth;
        }

        public void setSourcePicWidth(int sourcePicWidth) {
            this.sourcePicWidth = sourcePicWidth;
        }

        public int getSourcePicHeight() {
            return sourcePicHeight;
        }

        public void setSourcePicHeight(int sourcePicHeight) {
            this.sourcePicHeight = sourcePicHeight;
        }

        public Rect getCutPicRect() {
            return cutPicRect;
        }

        public void setCutPicRect(Rect cutPicRect) {
            this.cutPicRect = cutPicRect;
        }

        public byte[] getYuvData() {
            return yuvData;
        }

        public void setYuvData(byte[] yuvData) {
            this.yuvData = yuvData;
        }

        public String getJpgPath() {
            return jpgPath;
        }

        public void setJpgPath(String jpgPath) {
            this.jpgPath = jpgPath;
        }

        public String getFullJpgPath() {
            return fullJpgPath;
        }

        public void setFullJpgPath(String fullJpgPath) {
            this.fullJpgPath = fullJpgPath;
        }

        public int getFingerX() {
            return fingerX;
        }

        public void setFingerX(int fingerX) {
            this.fingerX = fingerX;
        }

        public int getFingerY() {
            return fingerY;
        }

        public void setFingerY(int fingerY) {
            this.fingerY = fingerY;
        }

        public int getFingerRawX() {
            return fingerRawX;
        }

        public void setFingerRawX(int fingerRawX) {
            this.fingerRawX = fingerRawX;
        }

        public int getFingerRawY() {
            return fingerRawY;
        }

        public void setFingerRawY(int fingerRawY) {
            this.fingerRawY = fingerRawY;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    public void setCalibrate(boolean isCalibrate) {
        this.isCalibrate = isCalibrate;
    }

    /**
     * 校准模式
     */
    protected boolean isCalibrate = false;

}
