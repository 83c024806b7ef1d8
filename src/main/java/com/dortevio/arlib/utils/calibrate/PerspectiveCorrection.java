/*
 * Turns a camera frame, together with the four marked corners of a flat sheet, into a rectified,
 * cropped and resized bitmap by chaining android.graphics.Matrix transforms. getCorrectionImage
 * orients the frame with getTransformationMatrix, scales the percentage corners into that oriented
 * space, applies the trapezoid stretch and top-edge levelling from getMatrixToReal, picks a crop
 * rectangle by RecutType, then translates and scales into a new bitmap. The stretch factors and
 * top margin come from the mutable perspectiveConfig field, which getCorrectionImage and
 * getPointAbsNormalByRecutType both read; findPerspectiveConfig searches for such factors on an
 * image that has already been corrected. The remaining static and instance helpers are
 * independent: YUV-to-RGB conversion, display metrics, view-fit matrices and JPEG saving.
 */
package com.dortevio.arlib.utils.calibrate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 透视还原（矫正）
 */
public class PerspectiveCorrection {

    /**
     * 精度
     */
    public static final float PRECISION = 0.01f;
    private static final boolean DEBUG_SAVE_PIC = false;

    /**
     * A4纸的比例（长度/宽度）
     */
    public static final float A4 = 1.4142857f;

    /**
     * 推荐的透视还原参数（709）
     */
    public static final PerspectiveConfig PERSPECTIVE_CONFIG_709 = new PerspectiveConfig()
            .setStretchX(2.7099984f)
            .setStretchY(2.5799985f)
            .setTopRedundancy(0.095f);
    /**
     * 推荐的透视还原参数（712）
     */
    public static final PerspectiveConfig PERSPECTIVE_CONFIG_712 = new PerspectiveConfig()
            .setStretchX(3.6599975f)
            .setStretchY(3.4299977f)
            .setTopRedundancy(0.2f);

    /**
     * 透视还原参数
     */
    private PerspectiveConfig perspectiveConfig = PERSPECTIVE_CONFIG_712;

    /**
     * 查找透视还原参数。此方法是根据提供的透视矫正后的4个点来计算透视参数。<br/>
     * 提供的参数必须和透视矫正后的bmpSrc对应。<br/>
     * <font color="#FF0000">即必须是还原过的图片。</font>
     *
     * @param bmpSrc   还原得到的图片
     * @param pointAbs 还原得到的图片中4个点（图纸实际物理区域的4个点）
     */
    public PerspectiveConfig findPerspectiveConfig(Bitmap bmpSrc, PointF[] pointAbs) {
        // Delegates with the A4 ratio. The points check has to run here already, because the next
        // overload reads pointAbs[0] before the full validation happens.
        if (pointAbs == null || pointAbs.length == 0) {
            throw new IllegalArgumentException("Points is null, please check the points.");
        }
        return findPerspectiveConfig(bmpSrc, pointAbs, A4);
    }

    /**
     * 查找透视还原参数。此方法是根据提供的透视矫正后的4个点来计算透视参数。<br/>
     * 提供的参数必须和透视矫正后的bmpSrc对应。<br/>
     * <font color="#FF0000">即必须是还原过的图片。</font>
     *
     * @param bmpSrc   还原得到的图片
     * @param pointAbs 还原得到的图片中4个点（图纸实际物理区域的4个点）
     * @param rate     透视还原的图片同比例宽高度比
     */
    public PerspectiveConfig findPerspectiveConfig(Bitmap bmpSrc, PointF[] pointAbs, float rate) {
        // Needed before delegation: pointAbs[0].y is read on the next line, so an empty array
        // would throw ArrayIndexOutOfBoundsException instead of this message.
        if (pointAbs == null || pointAbs.length == 0) {
            throw new IllegalArgumentException("Points is null, please check the points.");
        }
        // The default top margin is the y of the first point (top-left), so everything above the
        // sheet's top-left corner counts as redundant margin.
        return findPerspectiveConfig(bmpSrc, pointAbs, rate, pointAbs[0].y);
    }

    /**
     * 查找透视还原参数。此方法是根据提供的透视矫正后的4个点来计算透视参数。<br/>
     * 提供的参数必须和透视矫正后的bmpSrc对应。<br/>
     * <font color="#FF0000">即必须是还原过的图片。</font>
     *
     * @param bmpSrc   还原得到的图片
     * @param pointAbs 还原得到的图片中4个点（图纸实际物理区域的4个点）
     * @param rate     透视还原的图片同比例宽高度比
     * @param topAbs   顶部冗余边距（纵向坐标上不需要的距离）
     */
    public PerspectiveConfig findPerspectiveConfig(Bitmap bmpSrc, PointF[] pointAbs, float rate, float topAbs) {
        // Only this overload checks the bitmap and the exact count of four points; the shorter
        // overloads reject only null or empty arrays.
        if (bmpSrc == null) {
            throw new IllegalArgumentException("Bitmap is null, please check the image.");
        }
        if (pointAbs == null || pointAbs.length == 0) {
            throw new IllegalArgumentException("Points is null, please check the points.");
        }
        if (pointAbs.length != 4) {
            throw new IllegalArgumentException("Points.length() is not 4, please check the points.");
        }
        // These are the dimensions of the corrected image passed in, not of a camera frame, so the
        // factors found here are relative to that image's size.
        int bmpSrcWidth = bmpSrc.getWidth();
        int bmpSrcHeight = bmpSrc.getHeight();
        // Stored as a fraction of the height so it can be reapplied to images of another size;
        // getCorrectionImage multiplies it back by the oriented height. Example: topAbs 120 on a
        // 1200-high bitmap gives 0.1.
        float topRedundancy = topAbs / bmpSrcHeight;
        // 查找stretchX
        Matrix noStretchX = getTransformationMatrix(bmpSrcWidth, bmpSrcHeight, 0, true);
        // With rotation 0 and flip true, getTransformationMatrix is a pure horizontal mirror about
        // width/2, so each point maps to (width − x, y) before the search starts.
        PointF[] noStretchXPoints = getMatrixMapPoints(noStretchX, pointAbs);
        float stretchX = 1.0f;
        float stretchY = 1.0f;
        float width = 0;
        // Linear scan from 1.0 to just under 10 in steps of PRECISION, about 900 matrix builds. It
        // stops at the first stretch where the mapped bottom edge (points 2 and 3) is wider than
        // the mapped top edge (points 1 and 0), then keeps the previous step, the last value where
        // the bottom was not wider. If no step qualifies, stretchX stays 1.0 and width stays 0.
        for (float s = 1.0f; s < 10f; s += PRECISION) {
            // stretchY is still 1.0 here, so only the horizontal spread of the bottom changes
            // between iterations; the rotation that levels the top edge is recomputed from the
            // same points on every step.
            Matrix noStretchY = getMatrixToReal(s, stretchY, bmpSrcWidth, bmpSrcHeight, topAbs, noStretchXPoints);
            PointF[] noStretchYPoints = getMatrixMapPoints(noStretchY, noStretchXPoints);
            if (Math.abs(noStretchYPoints[2].x - noStretchYPoints[3].x) > Math.abs(noStretchYPoints[1].x - noStretchYPoints[0].x)) {
                stretchX = s - PRECISION;
                // The top-edge width at the chosen step becomes the denominator of the aspect
                // ratio tested in the second loop.
                width = Math.abs(noStretchYPoints[1].x - noStretchYPoints[0].x);
                break;
            }
        }
        // 查找stretchY
        for (float s = 1.0f; s < 10f; s += PRECISION) {
            Matrix noStretchY = getMatrixToReal(stretchX, s, bmpSrcWidth, bmpSrcHeight, topAbs, noStretchXPoints);
            PointF[] noStretchYPoints = getMatrixMapPoints(noStretchY, noStretchXPoints);
            if (Math.abs(noStretchYPoints[0].y - noStretchYPoints[3].y) / width > rate) {
                stretchY = s - PRECISION;
                Log.d("zhu1", "stretchX=" + stretchX + ", stretchY=" + stretchY);
                break;
            }
        }
        // Returns a new config and does not touch the perspectiveConfig field; a caller has to
        // pass it to setPerspectiveConfig for getCorrectionImage to use it.
        return new PerspectiveConfig().setStretchX(stretchX).setStretchY(stretchY).setTopRedundancy(topRedundancy);
    }

    /**
     * 透视矫正图片。可以指定切图方式。
     *
     * @param context        上下文
     * @param bitmapParam    bitmap的相关参数
     * @param pointParam     point的相关参数
     * @param resizeParam    裁切图调整大小计算相关参数
     * @param recutType      切图方式。 <br>{@link RecutType#NONE} 不切图 <br>{@link RecutType#FIT_XY} 单位精确切图 <br>{@link RecutType#BLACK_CUT}  精确切图(去黑边)
     */
    public Bitmap getCorrectionImage(Context context, BitmapParameter bitmapParam, PointParameter pointParam, ResizeParameter resizeParam, RecutType recutType) {
        // The public entry always draws the pixels; the bounds-only mode is reachable only through
        // the private overload.
        return getCorrectionImage(context, bitmapParam, pointParam, resizeParam, recutType, false);
    }

    /**
     * 透视矫正图片。可以指定切图方式。
     *
     * @param context                 上下文
     * @param bitmapParam             bitmap的相关参数
     * @param pointParam              point的相关参数
     * @param resizeParam             裁切图调整大小计算相关参数
     * @param recutType               切图方式。 <br>{@link RecutType#NONE} 不切图 <br>{@link RecutType#FIT_XY} 单位精确切图 <br>{@link RecutType#BLACK_CUT}  精确切图(去黑边)
     * @param inJustDecodeBounds      只生成对应尺寸的图片，不绘制内容
     */
    private Bitmap getCorrectionImage(Context context, BitmapParameter bitmapParam, PointParameter pointParam, ResizeParameter resizeParam, RecutType recutType, boolean inJustDecodeBounds) {
        // The timestamps and Log.d calls in this method only measure timing and have no effect on
        // the result.
        long t1 = System.currentTimeMillis();
        Log.d("zhu1", "1=" + System.currentTimeMillis());
        // A null bitmapParam or pointParam throws NullPointerException here, before the explicit
        // checks below.
        Bitmap bmpSrc = bitmapParam.getBitmap();
        PointF[] pointPercent = pointParam.getPointPercent();
        if (bmpSrc == null) {
            throw new IllegalArgumentException("Bitmap is null, please check the image.");
        }
        if (pointPercent == null || pointPercent.length == 0) {
            throw new IllegalArgumentException("Points is null, please check the points.");
        }
        if (pointPercent.length != 4) {
            throw new IllegalArgumentException("Points.length() is not 4, please check the points.");
        }
        Paint paint = new Paint();
        // step0 将相机图片转换成原始图片
        Matrix formatDirection = getTransformationMatrix(bitmapParam.getBitmap().getWidth(), bitmapParam.getBitmap().getHeight(), bitmapParam.getRotation(), bitmapParam.isFlipHorizontal());
        // width and height describe the frame after orientation: a 1920×1080 bitmap with rotation
        // 90 or 270 gives width 1080 and height 1920, while 0 and 180 keep 1920×1080.
        int width = isTranspose(bitmapParam.getRotation()) ? bmpSrc.getHeight() : bmpSrc.getWidth();
        int height = isTranspose(bitmapParam.getRotation()) ? bmpSrc.getWidth() : bmpSrc.getHeight();
        Log.d("zhu1", "2=" + System.currentTimeMillis());
        // step1 根据point计算出originMatrix
        PointF[] normalPoints = getNormalPoint(pointParam.getPointPercentForNormalOrder(), pointParam.getRotation(), pointParam.isFlipHorizontal(), pointParam.getWidth(), pointParam.getHeight());
        // getNormalPoint returns pixels in the point frame after its own rotation, whose size is
        // the swapped width/height when that rotation is 90 or 270; these factors rescale them to
        // the oriented bitmap. Example: points on a 480×640 frame with rotation 0 and a bitmap
        // oriented to 1080×1440 give 2.25 on both axes.
        float scaleX = width / (float) (isTranspose(pointParam.getRotation())? pointParam.getHeight() : pointParam.getWidth());
        float scaleY = height / (float) (isTranspose(pointParam.getRotation())? pointParam.getWidth() : pointParam.getHeight());
        // The PointF objects mutated here are fresh ones created by getMatrixMapPoints, so the
        // caller's pointPercent array is left unchanged.
        for (PointF point : normalPoints) {
            point.x *= scaleX;
            point.y *= scaleY;
        }
        Log.d("zhu1", "3=" + System.currentTimeMillis());
        // The stored fraction times the oriented height gives pixels, e.g. 0.2 × 1440 = 288 for
        // the 712 preset.
        float topAbs = perspectiveConfig.getTopRedundancy() * height;
        // originMatrix maps oriented-frame pixels into the corrected plane: a trapezoid stretch
        // below topAbs, then a rotation about (width/2, topAbs) that makes the edge from
        // normalPoints[0] to normalPoints[1] horizontal.
        Matrix originMatrix = getMatrixToReal(perspectiveConfig.getStretchX(), perspectiveConfig.getStretchY(), width, height, topAbs, normalPoints);
        // The sheet corners in the corrected plane, still in top-left, top-right, bottom-right,
        // bottom-left order.
        PointF[] originPoints = getMatrixMapPoints(originMatrix, normalPoints);
        Log.d("zhu1", "4=" + System.currentTimeMillis());
        // step2 根据切图方式计算裁切区域
        RectF recutRect;
        // BLACK_CUT extends the top edge line to x = 0 and x = width, maps those two endpoints
        // into the corrected plane, and clamps the crop's left and right to them. The crop is then
        // kept horizontally within the mapped width of the source frame.
        if (recutType == RecutType.BLACK_CUT) {
            PointF[] horizontalPoints = getLimitLeftRight(normalPoints[0], normalPoints[1], width);
            PointF[] originHorizontalPoints = getMatrixMapPoints(originMatrix, horizontalPoints);
            recutRect = getPointsLimitRect(originPoints, originHorizontalPoints);
        } else if (recutType == RecutType.FIT_XY) {
            recutRect = getPointsOuterRect(originPoints);
            Matrix adjustMatrix = new Matrix();
            float[] src = new float[]{originPoints[0].x, originPoints[0].y, originPoints[1].x, originPoints[1].y, originPoints[2].x, originPoints[2].y, originPoints[3].x, originPoints[3].y};
            float[] dst = new float[]{recutRect.left, recutRect.top, recutRect.right, recutRect.top, recutRect.right, recutRect.bottom, recutRect.left, recutRect.bottom};
            adjustMatrix.setPolyToPoly(src, 0, dst, 0, 4);
            originMatrix.postConcat(adjustMatrix);
            originPoints = getMatrixMapPoints(originMatrix, normalPoints);
            recutRect = getPointsOuterRect(originPoints);
        } else {
            // NONE, or any other value including null, crops to the bounding box of the corrected
            // corners.
            recutRect = getPointsOuterRect(originPoints);
        }
        Log.d("zhu1", "5=" + System.currentTimeMillis());
        // ORIGIN scales relative to the oriented frame size; the other modes use the target size
        // in resizeParam (see getResizeScale).
        float[] resizeScale = getResizeScale(resizeParam, width, height, recutRect.width(), recutRect.height());
        // Translating before scaling moves the crop's top-left corner to the origin, so the scale
        // about (0, 0) does not also scale the crop offset.
        originMatrix.postTranslate(-recutRect.left, -recutRect.top);
        originMatrix.postScale(resizeScale[0], resizeScale[1], 0, 0);
        // 计算裁剪区域调整大小后的尺寸
        int realBitmapWidth = (int) (recutRect.width() * resizeScale[0]);
        int realBitmapHeight = (int) (recutRect.height() * resizeScale[1]);
        Log.d("zhu1", "6=" + System.currentTimeMillis());
        // The bitmap is allocated even in bounds-only mode, so memory use is the same in both
        // modes.
        Bitmap bmpResult = Bitmap.createBitmap(realBitmapWidth, realBitmapHeight, Bitmap.Config.ARGB_8888);
        Log.d("zhu1", "7=" + System.currentTimeMillis());
        Canvas canvas = new Canvas(bmpResult);
        // preConcat makes orientation the first step applied to raw bitmap pixels: raw → oriented
        // → corrected → cropped → resized. The point math above was done in the oriented space, so
        // it only matches when this step comes first.
        originMatrix.preConcat(formatDirection);
        // In bounds-only mode the returned bitmap has the final size but stays fully transparent.
        if (!inJustDecodeBounds) {
            canvas.drawBitmap(bmpSrc, originMatrix, paint);
        }
        Log.d("zhu1", "8=" + System.currentTimeMillis());
        long t2 = System.currentTimeMillis();
        Log.d("zhu1", "透视还原耗时=" + (t2 - t1) + "ms");
        return bmpResult;
    }

    // =============================================================================================

    /**
     * 透视参数
     */
    public static class PerspectiveConfig {
        /**
         * 拉伸因子X，值越大，画面拉伸的越长
         */
        private float stretchX;
        /**
         * 拉伸因子Y，值越大，画面拉伸的越宽
         */
        private float stretchY;
        /**
         * 顶部冗余比例，即顶部冗余高度相对于图片高度的比例。
         */
        private float topRedundancy;

        public float getStretchX() {
            return stretchX;
        }

        /**
         * Like the other setters here, it returns this so calls can be chained, as in the preset
         * constants above.
         */
        public PerspectiveConfig setStretchX(float stretchX) {
            this.stretchX = stretchX;
            return this;
        }

        public float getStretchY() {
            return stretchY;
        }

        public PerspectiveConfig setStretchY(float stretchY) {
            this.stretchY = stretchY;
            return this;
        }

        public float getTopRedundancy() {
            return topRedundancy;
        }

        public PerspectiveConfig setTopRedundancy(float topRedundancy) {
            this.topRedundancy = topRedundancy;
            return this;
        }
    }

    /**
     * 切图类型
     */
    public enum RecutType {
        /**
         * 不切活动区域
         */
        NONE,
        /**
         * 单位精确切图，不去黑边
         */
        FIT_XY,
        /**
         * 精确切图，去掉黑边
         */
        BLACK_CUT,
    }

    /**
     * Holds the target size and mode that getResizeScale uses to size the output of
     * getCorrectionImage. resizeWidth and resizeHeight default to 0 and are read only by the
     * WIDTH, HEIGHT, START_CROP, FIT_CENTER and FIT_XY branches. The field initializer is always
     * overwritten by the constructor argument.
     */
    public static class ResizeParameter {
        /**
         * 调整大小，生成的图片的方式
         */
        private ResizeType resizeType = ResizeType.REAL;

        /**
         * 调整后的图片的宽度（如果resizeType=ResizeType.REAL,该属性无效）
         */
        private int resizeWidth;
        /**
         * 调整后的图片的高度（如果resizeType=ResizeType.REAL,该属性无效）
         */
        private int resizeHeight;

        public ResizeParameter(ResizeType resizeType) {
            this.resizeType = resizeType;
        }

        public ResizeType getResizeType() {
            return resizeType;
        }

        public ResizeParameter setResizeType(ResizeType resizeType) {
            this.resizeType = resizeType;
            return this;
        }

        public int getResizeWidth() {
            return resizeWidth;
        }

        public ResizeParameter setResizeWidth(int resizeWidth) {
            this.resizeWidth = resizeWidth;
            return this;
        }

        public int getResizeHeight() {
            return resizeHeight;
        }

        public ResizeParameter setResizeHeight(int resizeHeight) {
            this.resizeHeight = resizeHeight;
            return this;
        }

        /**
         * In getResizeScale, START_CROP takes the larger of the two target ratios and FIT_CENTER
         * the smaller. FIT_XY has no case there, so its two axes keep independent ratios.
         * getImageMatrix handles only FIT_XY and FIT_CENTER and returns identity for all others.
         */
        public enum ResizeType {
            // 按宽度适应(resizeWidth才有效，resizeHeight无效)
            WIDTH,
            // 按高度适应(resizeHeight才有效，resizeWidth无效)
            HEIGHT,
            // 从左上裁剪
            START_CROP,
            // 全部显示
            FIT_CENTER,
            // 按宽高度适应(resizeWidth,resizeHeight都有效)
            FIT_XY,
            // 按原图片的尺寸适应(忽略resizeWidth,resizeHeight)
            ORIGIN,
            // 按实际大小(忽略resizeWidth,resizeHeight)
            REAL,
        }
    }

    /**
     * 相机的bitmap参数
     */
    public static class BitmapParameter {
        /**
         * 相机的bitmap
         */
        private Bitmap bitmap;
        /**
         * 相机的bitmap旋转参数。旋转角度必须是90度的整数倍。
         */
        private int rotation = 0;
        /**
         * 相机的bitmap是否水平镜像。
         */
        private boolean flipHorizontal = false;

        /**
         * rotation defaults to 0 and flipHorizontal to false, so a plain instance draws the bitmap
         * in its stored orientation.
         */
        public BitmapParameter(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public BitmapParameter setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public int getRotation() {
            return rotation;
        }

        /**
         * No check happens here; a value that is not a multiple of 90 makes
         * getTransformationMatrix throw IllegalArgumentException once getCorrectionImage runs.
         */
        public BitmapParameter setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }

        public BitmapParameter setFlipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
            return this;
        }
    }

    /**
     * 四个定位点（百分比定位）的相关参数（相对于BitmapParameter）
     */
    public static class PointParameter {
        /**
         * 四个定位点（百分比定位）（例如：point.x=point.x/bitmap.getWidth();point.y=point.y/bitmap.getHeight()）。
         */
        private PointF[] pointPercent;
        /**
         * 当前四个点的宽度（对应的bitmap的宽度）。
         */
        private int width;
        /**
         * 当前四个点的高度（对应的bitmap的高度）。
         */
        private int height;

        /**
         * 四个定位点相对于相机bitmap的旋转角度。
         */
        private int rotation = 0;

        /**
         * Whether the points are mirrored relative to the camera bitmap; it is used both when
         * reordering the corners and when mapping them in getNormalPoint.
         */
        private boolean flipHorizontal = false;

        /***
         *
         * @param pointPercent 四个定位点（百分比定位）。必须是（左上、右上、右下、左下）顺序。
         *                     </br>例如：point.x=point.x/bitmap.getWidth();point.y=point.y/bitmap.getHeight()。
         * @param width 当前四个点的宽度
         * @param height 当前四个点的高度
         */
        public PointParameter(PointF[] pointPercent, int width, int height) {
            // Stores the caller's array itself, so later changes to that array change what
            // getCorrectionImage sees. width and height are the pixel size the percentages refer
            // to, before this parameter's rotation.
            this.pointPercent = pointPercent;
            this.width = width;
            this.height = height;
        }

        public PointF[] getPointPercent() {
            return pointPercent;
        }

        /**
         * The array needs exactly four entries for getPointPercentForNormalOrder and
         * getCorrectionImage.
         */
        public PointParameter setPointPercent(PointF[] pointPercent) {
            this.pointPercent = pointPercent;
            return this;
        }

        public int getRotation() {
            return rotation;
        }

        public PointParameter setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }

        public PointParameter setFlipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public PointParameter setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public PointParameter setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 返回参照图片旋转+镜像后的四个点。
         *
         * @return PointF[]
         */
        public PointF[] getPointPercentForNormalOrder() {
            // Moves each corner into the slot it occupies after the frame is rotated and mirrored,
            // so the result is again top-left, top-right, bottom-right, bottom-left. Example with
            // rotation 90 and no flip: input [a, b, c, d] gives normal[1] = a, normal[2] = b,
            // normal[3] = c, normal[0] = d, i.e. [d, a, b, c].
            int pos0 = getRotationIndex(0, rotation);
            int pos1 = getRotationIndex(1, rotation);
            int pos2 = getRotationIndex(2, rotation);
            int pos3 = getRotationIndex(3, rotation);
            pos0 = getFlipHorizontalIndex(pos0, flipHorizontal);
            pos1 = getFlipHorizontalIndex(pos1, flipHorizontal);
            pos2 = getFlipHorizontalIndex(pos2, flipHorizontal);
            pos3 = getFlipHorizontalIndex(pos3, flipHorizontal);
            PointF[] normalPointPercent = new PointF[4];
            // The four targets are distinct whenever rotation is a multiple of 90 between −360 and
            // 360, so no slot stays null.
            normalPointPercent[pos0] = pointPercent[0];
            normalPointPercent[pos1] = pointPercent[1];
            normalPointPercent[pos2] = pointPercent[2];
            normalPointPercent[pos3] = pointPercent[3];
            return normalPointPercent;
        }

        private int getRotationIndex(int old, int rotate) {
            // Negative angles are shifted by 360 first: −90 becomes 270, which adds 3, so index 2
            // goes to 5 and then 1. Only one wrap of 4 is subtracted, so angles past ±360 can
            // produce index 4 or −1 and the caller's array store then throws.
            int add = (rotate < 0 ? rotate + 360 : rotate) / 90;
            old += add;
            if (old >= 4) {
                old -= 4;
            }
            return old;
        }

        private int getFlipHorizontalIndex(int old, boolean flipHorizontal) {
            // Swaps each corner with its horizontal partner (0↔1, 2↔3), which is what a left-right
            // mirror does to a clockwise corner order.
            if (!flipHorizontal) {
                return old;
            }
            // 镜像
            if (old == 0) {
                return 1;
            }
            if (old == 1) {
                return 0;
            }
            if (old == 2) {
                return 3;
            }
            if (old == 3) {
                return 2;
            }
            return old;
        }

    }

    // =============================================================
    // =========================Matrix计算==========================
    // =============================================================

    /**
     * 获取去到真实图片的矩阵（暂时不支持镜像方法）
     *
     * @param stretchX 拉伸X值，值越大，画面拉伸的越长
     * @param stretchY 拉伸Y值，值越大，画面拉伸的越宽
     * @param width    图上的宽度
     * @param height   图上的高度
     * @param top      顶部需要去除的冗余像素(纵向坐标上)
     */
    public Matrix getMatrixToReal(float stretchX, float stretchY, int width, int height, float top) {
        // Scale 1 and rotation 0 leave only the trapezoid stretch.
        return getMatrixToReal(stretchX, stretchY, width, height, top, 1f, 1f, 0f);
    }

    /**
     * 获取去到真实图片的矩阵（暂时不支持镜像方法）
     *
     * @param stretchX 拉伸X值，值越大，画面拉伸的越长
     * @param stretchY 拉伸Y值，值越大，画面拉伸的越宽
     * @param width    图上的宽度
     * @param height   图上的高度
     * @param top      顶部需要去除的冗余像素(纵向坐标上)
     * @param scaleX   X方向缩放参数
     * @param scaleY   Y方向缩放参数
     */
    public Matrix getMatrixToReal(float stretchX, float stretchY, int width, int height, float top, float scaleX, float scaleY) {
        // Rotation 0 leaves the stretch followed by a scale about the top midpoint (width/2, top).
        return getMatrixToReal(stretchX, stretchY, width, height, top, scaleX, scaleY, 0f);
    }

    /**
     * 获取去到真实图片的矩阵（暂时不支持镜像方法）
     *
     * @param stretchX 拉伸X值，值越大，画面拉伸的越长
     * @param stretchY 拉伸Y值，值越大，画面拉伸的越宽
     * @param width    图上的宽度
     * @param height   图上的高度
     * @param top      顶部需要去除的冗余像素(纵向坐标上)
     * @param scaleX   X方向缩放参数
     * @param scaleY   Y方向缩放参数
     * @param degree   整体旋转角度
     */
    private Matrix getMatrixToReal(float stretchX, float stretchY, int width, int height, float top, float scaleX, float scaleY, float degree) {
        Matrix realMatrix = new Matrix();
        float[] src;
        float[] dst;
        // The source quad is the rectangle from y = top down to the bottom of the image. The top
        // edge maps onto itself. The bottom edge is widened to stretchX × width, centred on
        // width/2, and moved down so that the height below top becomes (height − top) × stretchY.
        // Example: width 1000, height 1000, top 200, stretchX 3, stretchY 2 give bottom corners
        // (2000, 1800) and (−1000, 1800).
        src = new float[]{0, top, width, top, width, height, 0, height};
        dst = new float[]{0, top,
                width, top,
                width * (0.5f * (stretchX + 1)), top + (height - top) * stretchY,
                width * (0.5f * (1 - stretchX)), top + (height - top) * stretchY};
        // With four point pairs, setPolyToPoly builds a full perspective matrix, so the stretch
        // grows smoothly with y rather than uniformly.
        realMatrix.setPolyToPoly(src, 0, dst, 0, 4);
        float pivotX = width / 2f;
        float pivotY = top;
        // 放缩
        realMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        // 以图片顶部中点旋转
        realMatrix.postRotate(degree, pivotX, pivotY);
        return realMatrix;
    }

    /**
     * 获取去到真实图片的矩阵（暂时不支持镜像方法）
     *
     * @param stretchX          拉伸X值，值越大，画面拉伸的越长
     * @param stretchY          拉伸Y值，值越大，画面拉伸的越宽
     * @param width             图上的宽度
     * @param height            图上的高度
     * @param top               顶部需要去除的冗余像素(纵向坐标上)
     * @param pointsRelVertical 真实图上的四个点，点排列的顺序是（左上，右上，右下，左下）。
     */
    public Matrix getMatrixToReal(float stretchX, float stretchY, int width, int height, float top, PointF[] pointsRelVertical) {
        // Scale 1 leaves the stretch plus the levelling rotation computed from pointsRelVertical.
        return getMatrixToReal(stretchX, stretchY, width, height, top, 1f, 1f, pointsRelVertical);
    }

    /**
     * 获取去到真实图片的矩阵（暂时不支持镜像方法）
     *
     * @param stretchX          拉伸X值，值越大，画面拉伸的越长
     * @param stretchY          拉伸Y值，值越大，画面拉伸的越宽
     * @param width             图上的宽度
     * @param height            图上的高度
     * @param top               顶部需要去除的冗余像素(纵向坐标上)
     * @param scaleX            X方向缩放参数
     * @param scaleY            Y方向缩放参数
     * @param pointsRelVertical 真实图上的四个点，点排列的顺序是（左上，右上，右下，左下）。
     */
    public Matrix getMatrixToReal(float stretchX, float stretchY, int width, int height, float top, float scaleX, float scaleY, PointF[] pointsRelVertical) {
        Matrix realMatrix = new Matrix();
        float[] src;
        float[] dst;
        src = new float[]{0, top, width, top, width, height, 0, height};
        dst = new float[]{0, top,
                width, top,
                width * (0.5f * (stretchX + 1)), top + (height - top) * stretchY,
                width * (0.5f * (1 - stretchX)), top + (height - top) * stretchY};
        // Same stretch quad as the private overload above; the two must stay in step for
        // findPerspectiveConfig and getCorrectionImage to agree.
        realMatrix.setPolyToPoly(src, 0, dst, 0, 4);
        float pivotX = width / 2f;
        float pivotY = top;
        // 放缩
        realMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        // 以图片顶部中点旋转，使上边水平
        float degree = getRotateDegree(realMatrix, pointsRelVertical);
        realMatrix.postRotate(-degree, pivotX, pivotY);
        return realMatrix;
    }

    /**
     * 通过matrix和原始点来计算上边的旋转角度
     *
     * @param realMatrix 四个点变换的matrix
     * @param points     原始点
     */
    private float getRotateDegree(Matrix realMatrix, PointF[] points) {
        // Only points[0] and points[1] matter. atan2 returns degrees in (−180, 180]; if points[1]
        // maps to the left of points[0], the angle is near ±180 and levelling turns the image
        // upside down, so the corner order is a precondition.
        PointF[] realPoints = getMatrixMapPoints(realMatrix, points);
        PointF point0 = realPoints[0];
        PointF point1 = realPoints[1];
        float y = point1.y - point0.y;
        float x = point1.x - point0.x;
        double degree = Math.toDegrees(Math.atan2(y, x));
        return (float) degree;
    }

    /**
     * 获取matrix变换点(这里是使用统一的map方法，没有做任何其他计算处理)
     */
    public PointF[] getMatrixMapPoints(Matrix matrix, PointF[] points) {
        // An empty array returns null rather than an empty array; a null array throws
        // NullPointerException on this check.
        if (points.length <= 0) {
            return null;
        }
        // New PointF objects are created for the results, so the input points are never mutated.
        PointF[] mapPoints = new PointF[points.length];
        float[] src = new float[points.length * 2];
        for (int i = 0, pos = 0; i < points.length; i++, pos += 2) {
            PointF p = points[i];
            src[pos] = p.x;
            src[pos + 1] = p.y;
        }
        float[] dst = new float[points.length * 2];
        // mapPoints applies the full 3×3 matrix including the perspective divide, which the
        // polyToPoly stretch relies on.
        matrix.mapPoints(dst, src);
        for (int i = 0, pos = 0; i < mapPoints.length; i++, pos += 2) {
            float mapX = dst[pos];
            float mapY = dst[pos + 1];
            mapPoints[i] = new PointF(mapX, mapY);
        }
        return mapPoints;
    }

    /**
     * 获取左右限制的线（两点所在直线与x=0和x=width的交点）
     */
    private PointF[] getLimitLeftRight(PointF pointLeftU, PointF pointRightU, int width) {
        PointF[] pointLeftRight = new PointF[2];
        // Slope and intercept of the line through the two top corners. If both x values are equal
        // the slope is infinite or NaN, and so are the returned y values.
        float k = (pointLeftU.y - pointRightU.y) / (pointLeftU.x - pointRightU.x);
        float b = pointLeftU.y - pointLeftU.x * k;
        float mapLeftX = 0;
        float mapLeftY = b;
        float mapRightX = width;
        float mapRightY = (float) ((k * mapRightX) + b);
        // Index 0 is the line at x = 0 and index 1 the line at x = width, in oriented-frame
        // coordinates, ready to be mapped by the same matrix as the corners.
        pointLeftRight[0] = new PointF(mapLeftX, mapLeftY);
        pointLeftRight[1] = new PointF(mapRightX, mapRightY);
        return pointLeftRight;
    }

    /**
     * 获取boundsPoints左右边界范围内的外接矩形范围
     */
    public RectF getPointsLimitRect(PointF[] srcPoints, PointF[] boundsPoints) {
        // Starts from the bounding box of srcPoints and then clamps only left and right to the
        // x-range of the two bound points; top and bottom still come from srcPoints alone.
        // Example: corners spanning x −50..900 with bounds at x 10 and 880 give left 10 and right
        // 880.
        float left = srcPoints[0].x, right = srcPoints[0].x,
                top = srcPoints[0].y, bottom = srcPoints[0].y;
        for (int i = 1; i < srcPoints.length; i++) {
            left = Math.min(left, srcPoints[i].x);
            right = Math.max(right, srcPoints[i].x);
            top = Math.min(top, srcPoints[i].y);
            bottom = Math.max(bottom, srcPoints[i].y);
        }
        float leftB = Math.min(boundsPoints[0].x, boundsPoints[1].x),
                topB = Math.min(boundsPoints[0].y, boundsPoints[1].y),
                rightB = Math.max(boundsPoints[0].x, boundsPoints[1].x),
                bottomB = Math.max(boundsPoints[0].y, boundsPoints[1].y);
        // If the corners lie entirely outside the bounds range, left can end up greater than
        // right, and the rectangle then has a negative width.
        if (left < leftB) {
            left = leftB;
        }
        if (right > rightB) {
            right = rightB;
        }
        RectF dstRectF = new RectF(left, top, right, bottom);
        return dstRectF;
    }

    /**
     * 获取包含所有点的最小外接矩形
     */
    public RectF getPointsOuterRect(PointF[] points) {
        // An empty array throws ArrayIndexOutOfBoundsException on the first element; a single
        // point gives a zero-size rectangle.
        float left = points[0].x, right = points[0].x,
                top = points[0].y, bottom = points[0].y;
        for (int i = 1; i < points.length; i++) {
            left = Math.min(left, points[i].x);
            right = Math.max(right, points[i].x);
            top = Math.min(top, points[i].y);
            bottom = Math.max(bottom, points[i].y);
        }
        RectF dstRectF = new RectF(left, top, right, bottom);
        return dstRectF;
    }

    /**
     * 获取四个点范围内的矩形范围：左右和顶部由前两个点决定，底部取后两个点的最大值
     */
    public RectF getPointsInnerRect(PointF[] points) {
        // The loop covers only index 1, so left, right and top come from the first two points, and
        // the bottom found there is replaced by the larger y of points 2 and 3. Example: (10, 20),
        // (90, 25), (95, 200), (5, 210) give left 10, right 90, top 20, bottom 210.
        float left = points[0].x, right = points[0].x,
                top = points[0].y, bottom = points[0].y;
        for (int i = 1; i < 2; i++) {
            left = Math.min(left, points[i].x);
            right = Math.max(right, points[i].x);
            top = Math.min(top, points[i].y);
            bottom = Math.max(bottom, points[i].y);
        }
        bottom = Math.max(points[2].y, points[3].y);
        RectF dstRectF = new RectF(left, top, right, bottom);
        return dstRectF;
    }

    /**
     * 获取图片变换的矩阵
     *
     * @param srcWidth       原始宽度
     * @param srcHeight      原始高度
     * @param applyRotation  旋转角度，必须是90度的整数倍。
     * @param flipHorizontal 是否水平镜像
     */
    private Matrix getTransformationMatrix(final int srcWidth,
                                           final int srcHeight,
                                           final int applyRotation,
                                           final boolean flipHorizontal) {
        // Builds the mapping from a srcWidth × srcHeight bitmap into its oriented frame: move the
        // centre to the origin, rotate, move to the centre of the output (sides swapped for
        // 90/270), then mirror about that centre if requested. Example: 1920×1080 rotated 90 sends
        // (0, 0) to (−960, −540), then to (540, −960), then to (1080, 0), the top-right of the
        // 1080×1920 output.
        final Matrix matrix = new Matrix();
        if (applyRotation != 0) {
            // Zero skips this block entirely; other values that are not multiples of 90 are
            // rejected, while any multiple, including negatives and values past 360, is accepted.
            if (applyRotation % 90 != 0) {
                throw new IllegalArgumentException(
                    String.format(
                        "Rotation of %d %% 90 != 0", applyRotation));
            }

            // Translate so center of image is at origin.
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);

            // Rotate around origin.
            matrix.postRotate(applyRotation);
        }

        // The same test as isTranspose: (|r| + 90) is a multiple of 180 only for odd quarter
        // turns. Example: 270 gives 360, which is divisible by 180, so the sides swap; 0 gives 90,
        // so they do not.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;

        final int outputWidth = transpose ? srcHeight : srcWidth;
        final int outputHeight = transpose ? srcWidth : srcHeight;
        float px = outputWidth / 2f;
        float py = outputHeight / 2f;
        // Translate back from origin centered reference to destination frame.
        if (applyRotation != 0) {
            matrix.postTranslate(px, py);
        }
        // 镜像
        int flipHorizontalFactor = flipHorizontal ? -1 : 1;
        // Mirroring is applied last, in the oriented frame, about its centre, so x becomes
        // outputWidth − x. A factor of 1 leaves the matrix unchanged.
        matrix.postScale(flipHorizontalFactor, 1, px, py);
        return matrix;
    }

    /**
     * 根据相机图片和对应的坐标画出四边形
     *
     * @param bmpSrc   相机图片
     * @param pointSrc 对应的坐标
     */
    public Bitmap getImageWithLine(Bitmap bmpSrc, PointF[] pointSrc) {
        // The quad outline is drawn over a copy of the whole bitmap. pointSrc must hold at least
        // four points in that bitmap's pixel coordinates.
        Bitmap bmpResult = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpResult);
        // 画线
        Path path = new Path();
        path.moveTo(pointSrc[0].x, pointSrc[0].y);
        path.lineTo(pointSrc[1].x, pointSrc[1].y);
        path.lineTo(pointSrc[2].x, pointSrc[2].y);
        path.lineTo(pointSrc[3].x, pointSrc[3].y);
        path.close();
        canvas.drawBitmap(bmpSrc, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLUE);
        // A 10-pixel stroke centred on the path extends 5 pixels outside it, so corners on the
        // image border are partly clipped.
        canvas.drawPath(path, paint);
        return bmpResult;
    }

    // =============================================================
    // ===========================Image计算===========================
    // =============================================================

    /**
     * 获取正则的图片。
     *
     * @param srcBitmap      当前图片
     * @param applyRotation  图片旋转的角度（0，90，180，270）
     * @param flipHorizontal 是否镜像处理
     * @param bmpPaint       绘制的paint
     */
    public Bitmap getNormalImage(Bitmap srcBitmap, int applyRotation, boolean flipHorizontal, Paint bmpPaint) {
        // Uses the same orientation matrix as step 0 of getCorrectionImage, so points from
        // getNormalPoint line up with this image's pixels.
        int oldWidth = srcBitmap.getWidth();
        int oldHeight = srcBitmap.getHeight();
        boolean transpose = isTranspose(applyRotation);
        int width = (transpose) ? oldHeight : oldWidth;
        int height = (transpose) ? oldWidth : oldHeight;
        Bitmap bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = getTransformationMatrix(oldWidth, oldHeight, applyRotation, flipHorizontal);
        Canvas canvas = new Canvas(bmpResult);
        canvas.drawBitmap(srcBitmap, matrix, bmpPaint);
        return bmpResult;
    }

    /**
     * 获取当前参照纸的正向坐标
     *
     * @param points       当前四点的坐标
     * @param applyRotate  相机在屏幕中的旋转角度，就是surface的旋转角度
     * @param flipHorizont 是否镜像翻转
     * @param width        camera-width
     * @param height       camera-height
     */
    public PointF[] getNormalPoint(PointF[] points, int applyRotate, boolean flipHorizont, int width, int height) {
        // Percentages times the point frame size give pixels. The same orientation transform then
        // moves them into the oriented frame. Example: (0.25, 0.5) on a 640×480 frame is (160,
        // 240); with rotation 90 it becomes (−160, 0) centred, (0, −160) rotated, and (240, 160)
        // in the 480×640 output.
        PointF[] pointsAbs = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            PointF p = points[i];
            pointsAbs[i] = new PointF(p.x * width, p.y * height);
        }
        Matrix matrix = getTransformationMatrix(width, height, applyRotate, flipHorizont);
        PointF[] mapPoints = getMatrixMapPoints(matrix, pointsAbs);
        return mapPoints;
    }

    /**
     * 获取正则并缩放后的图片中四个点围成区域内的图像
     *
     * @param srcBitmap      当前图片
     * @param applyRotation  图片旋转的角度（0，90，180，270）
     * @param flipHorizontal 是否镜像处理
     * @param pointSrc       区域的四个点
     * @param scaleX         X方向缩放参数
     * @param scaleY         Y方向缩放参数
     * @param bmpPaint       绘制的paint
     */
    public Bitmap getNormalPointCutImage(Bitmap srcBitmap, int applyRotation, boolean flipHorizontal, PointF[] pointSrc, float scaleX, float scaleY, Paint bmpPaint) {
        int oldWidth = srcBitmap.getWidth();
        int oldHeight = srcBitmap.getHeight();
        boolean transpose = isTranspose(applyRotation);
        int width = (transpose) ? oldHeight : oldWidth;
        int height = (transpose) ? oldWidth : oldHeight;
        width = Math.round(width * scaleX);
        height = Math.round(height * scaleY);
        // The output has the oriented size times the scale factors, rounded, so pointSrc must be
        // in that scaled oriented space.
        Bitmap bmpResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = getTransformationMatrix(oldWidth, oldHeight, applyRotation, flipHorizontal);
        Canvas canvas = new Canvas(bmpResult);
        Path path = new Path();
        path.moveTo(pointSrc[0].x, pointSrc[0].y);
        path.lineTo(pointSrc[1].x, pointSrc[1].y);
        path.lineTo(pointSrc[2].x, pointSrc[2].y);
        path.lineTo(pointSrc[3].x, pointSrc[3].y);
        // The default Paint fills opaque black, and a fill closes the path implicitly, so the quad
        // becomes an opaque mask on a transparent bitmap.
        canvas.drawPath(path, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // 只保留区域内的图像
        Paint paint = new Paint(bmpPaint);
        // SRC_IN keeps source pixels only where the destination already has alpha, i.e. inside the
        // mask; everything outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // postScale comes after orientation, so scaling happens in the oriented frame about (0,
        // 0), matching how the output size was computed.
        matrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(srcBitmap, matrix, paint);
        return bmpResult;
    }

    /**
     * 获取图片中四个点围成区域内的图像
     *
     * @param bmpSrc   当前图片
     * @param pointSrc 区域的四个点
     */
    public Bitmap getPointCutImage(Bitmap bmpSrc, PointF[] pointSrc) {
        // Same mask-then-SRC_IN technique, without orientation or scaling; pointSrc is in bmpSrc
        // pixel coordinates.
        Bitmap bmpResult = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpResult);
        Path path = new Path();
        path.moveTo(pointSrc[0].x, pointSrc[0].y);
        path.lineTo(pointSrc[1].x, pointSrc[1].y);
        path.lineTo(pointSrc[2].x, pointSrc[2].y);
        path.lineTo(pointSrc[3].x, pointSrc[3].y);
        canvas.drawPath(path, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // 只保留区域内的图像
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmpSrc, 0, 0, paint);
        return bmpResult;
    }

    /**
     * 获取按matrix变换后的同尺寸图片
     */
    public Bitmap getMatrixBitmap(Bitmap bmpSrc, Matrix matrix) {
        // The result keeps the source size: anything the matrix maps outside it is clipped, and
        // uncovered areas stay transparent.
        Bitmap bmpResult = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bmpResult).drawBitmap(bmpSrc, matrix, null);
        return bmpResult;
    }


    /**
     * 根据切图方式，获取还原后裁切区域在正向图片中对应的四个点
     *
     * @param bitmapParam  图片的的相关操作属性
     * @param pointParam   四点的相关属性
     * @param resizeParam  调整尺寸的相关参数
     * @param recutType    裁剪的类型
     */
    private PointF[] getPointAbsNormalByRecutType(BitmapParameter bitmapParam, PointParameter pointParam, ResizeParameter resizeParam, RecutType recutType) {
        // Repeats steps 0–2 of getCorrectionImage without drawing. It takes the crop rectangle's
        // corners in the corrected plane and maps them back through the inverse of originMatrix.
        // The result is the four oriented-frame points, in top-left, top-right, bottom-right,
        // bottom-left order, that end up at the crop corners.
        long t1 = System.currentTimeMillis();
        Log.d("zhu1", "1=" + System.currentTimeMillis());
        Bitmap bmpSrc = bitmapParam.getBitmap();
        // step0 计算相机图片旋转后的宽度高度
        int width = isTranspose(bitmapParam.getRotation()) ? bmpSrc.getHeight() : bmpSrc.getWidth();
        int height = isTranspose(bitmapParam.getRotation()) ? bmpSrc.getWidth() : bmpSrc.getHeight();
        Log.d("zhu1", "2=" + System.currentTimeMillis());

        // step1 根据point计算出originMatrix
        PointF[] normalPoints = getNormalPoint(pointParam.getPointPercentForNormalOrder(), pointParam.getRotation(), pointParam.isFlipHorizontal(), pointParam.getWidth(), pointParam.getHeight());
        float scaleX = width / (float) (isTranspose(pointParam.getRotation())? pointParam.getHeight() : pointParam.getWidth());
        float scaleY = height / (float) (isTranspose(pointParam.getRotation())? pointParam.getWidth() : pointParam.getHeight());
        for (PointF point : normalPoints) {
            point.x *= scaleX;
            point.y *= scaleY;
        }
        Log.d("zhu1", "3=" + System.currentTimeMillis());
        float topAbs = perspectiveConfig.getTopRedundancy() * height;
        Matrix originMatrix = getMatrixToReal(perspectiveConfig.getStretchX(), perspectiveConfig.getStretchY(), width, height, topAbs, normalPoints);
        PointF[] originPoints = getMatrixMapPoints(originMatrix, normalPoints);
        Log.d("zhu1", "4=" + System.currentTimeMillis());
        // step2 计算裁切区域并逆变换回正向图片
        PointF[] normalPointsFit;
        if (recutType == RecutType.BLACK_CUT) {
            PointF[] horizontalPoints = getLimitLeftRight(normalPoints[0], normalPoints[1], width);
            PointF[] originHorizontalPoints = getMatrixMapPoints(originMatrix, horizontalPoints);
            RectF recutRect = getPointsLimitRect(originPoints, originHorizontalPoints);
            PointF[] originPoints2 = new PointF[]{
                    new PointF(recutRect.left, recutRect.top),
                    new PointF(recutRect.right, recutRect.top),
                    new PointF(recutRect.right, recutRect.bottom),
                    new PointF(recutRect.left, recutRect.bottom),
            };
            Matrix invertOriginMatrix = new Matrix();
            // If originMatrix is singular, invert returns false and leaves the new identity
            // matrix, so the corrected-plane corners come back unchanged.
            originMatrix.invert(invertOriginMatrix);
            normalPointsFit = getMatrixMapPoints(invertOriginMatrix, originPoints2);
        } else if (recutType == RecutType.FIT_XY) {
            // FIT_XY warps the sheet corners exactly onto the crop corners, so those corners are
            // the sheet's oriented points themselves and no inversion is needed.
            normalPointsFit = normalPoints;
        } else {
            // NONE, or any other value, inverts the plain bounding box of the corrected corners,
            // which can fall outside the oriented frame.
            RectF recutRect = getPointsOuterRect(originPoints);
            PointF[] originPoints2 = new PointF[]{
                    new PointF(recutRect.left, recutRect.top),
                    new PointF(recutRect.right, recutRect.top),
                    new PointF(recutRect.right, recutRect.bottom),
                    new PointF(recutRect.left, recutRect.bottom),
            };
            Matrix invertOriginMatrix = new Matrix();
            originMatrix.invert(invertOriginMatrix);
            normalPointsFit = getMatrixMapPoints(invertOriginMatrix, originPoints2);
        }
        Log.d("zhu1", "5=" + System.currentTimeMillis());
        long t2 = System.currentTimeMillis();
        Log.d("zhu1", "透视还原调整原点耗时=" + (t2 - t1) + "ms");
        return normalPointsFit;
    }

    /**
     * 获取yuv的bitmap
     */
    public static Bitmap convertYUVtoRGB(Context context, byte[] yuvData, int width, int height) {
        // A new RenderScript context is created on every call and destroyed before returning, so
        // the call holds no state between frames at the cost of setup time each time.
        RenderScript rs = RenderScript.create(context);
        // 创建YUVtoRGB intrinsic
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        Allocation in = null, out = null;
        // Create the input allocation. The size of the input allocation should be the
        // size in byte, U8 format being used here. It need not be YUV specifically.
        if (in == null) {
            in = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(yuvData.length).create(), Allocation.USAGE_SCRIPT);
            // The output allocation should be an RGB type.
            out = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);
        }
        in.copyFrom(yuvData);
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpOrigin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The RGBA output is copied into a matching ARGB_8888 bitmap before the allocations and
        // the context are freed.
        out.copyTo(bmpOrigin);
        in.destroy();
        out.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();
        return bmpOrigin;
    }

    /**
     * 获取屏幕信息
     */
    public static DisplayMetrics getScreenInfo(Context context) {
        // getMetrics reports the area available to the app, excluding system decorations, whereas
        // getRealMetrics below reports the full physical display.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕真实尺寸信息
     */
    public static DisplayMetrics getRealScreenInfo(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 获取图片在View中显示的矩阵
     *
     * @param originWidth  图片宽度
     * @param originHeight 图片高度
     * @param imageWidth   View宽度
     * @param imageHeight  View高度
     * @param scaleType    缩放方式
     */
    public Matrix getImageMatrix(int originWidth, int originHeight, int imageWidth, int imageHeight, ResizeParameter.ResizeType scaleType) {
        // FIT_XY scales each axis independently to fill the view. FIT_CENTER uses the smaller
        // ratio and centres along the axis with slack; any other type returns identity. Example: a
        // 1000×500 image in a 500×500 view gives scale 0.5 and translateY (500 − 250) / 2 = 125.
        float scaleX = imageWidth * 1f / originWidth;
        float scaleY = imageHeight * 1f / originHeight;
        float translateX = 0f;
        float translateY = 0f;
        Matrix imageMatrix = new Matrix();
        if (scaleType == ResizeParameter.ResizeType.FIT_XY) {
            imageMatrix.postScale(scaleX, scaleY);
        } else if (scaleType == ResizeParameter.ResizeType.FIT_CENTER) {
            float scale;
            // Generate the required transform.
            if (scaleX < scaleY) {
                scale = scaleX;
                translateY = (imageHeight - originHeight * scale) * .5f;
            } else if (scaleX > scaleY) {
                scale = scaleY;
                translateX = (imageWidth - originWidth * scale) * .5f;
            } else {
                scale = scaleX;
            }
            // Generate the matrix for the scale.
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(translateX, translateY);
        }
        return imageMatrix;
    }

    /**
     * 获取图片在View中显示的矩阵
     *
     * @param srcBitmap  图片
     * @param viewWidth  View宽度
     * @param viewHeight View高度
     * @param scaleType  缩放方式
     */
    public Matrix getImageMatrix(Bitmap srcBitmap, int viewWidth, int viewHeight, ResizeParameter.ResizeType scaleType) {
        // Same as the size-based overload, with the image size read from srcBitmap and the view
        // size as the target.
        int imageWidth = srcBitmap.getWidth();
        int imageHeight = srcBitmap.getHeight();
        float scaleX = viewWidth * 1f / imageWidth;
        float scaleY = viewHeight * 1f / imageHeight;
        float translateX = 0f;
        float translateY = 0f;

        Matrix imageMatrix = new Matrix();
        if (scaleType == ResizeParameter.ResizeType.FIT_XY) {
            imageMatrix.postScale(scaleX, scaleY);
        } else if (scaleType == ResizeParameter.ResizeType.FIT_CENTER) {
            float scale;
            // Generate the required transform.
            if (scaleX < scaleY) {
                scale = scaleX;
                translateY = (viewHeight - imageHeight * scale) * .5f;
            } else if (scaleX > scaleY) {
                scale = scaleY;
                translateX = (viewWidth - imageWidth * scale) * .5f;
            } else {
                scale = scaleX;
            }
            // Generate the matrix for the scale.
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(translateX, translateY);
        }
        return imageMatrix;
    }

    // =============================================================
    // ==============================图片操作=========================
    // =============================================================

    /**
     * 保存图
     */
    public static void saveBitmap(Bitmap bmp, String path) {
        // An existing file is deleted first; otherwise the parent directories are created. A path
        // with no parent directory makes getParentFile return null and throws before the try
        // block.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100 drops any alpha channel. Failures are only printed, so a caller
            // cannot tell whether the file was written.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closing again after the close in the try block has no effect on a
                    // FileOutputStream; this covers the case where compress or flush threw first.
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 获取图片调整后的尺寸比例
     * @param resizeParam     调整尺寸的相关参数
     * @param originWidth     当前图片的宽度
     * @param originHeight    当前图片的高度
     * @param resizeWidth     裁切区域的宽度
     * @param resizeHeight    裁切区域的高度
     */
    public static float[] getResizeScale(ResizeParameter resizeParam, int originWidth, int originHeight, float resizeWidth, float resizeHeight) {
        // Returns x and y factors that map the crop size (resizeWidth × resizeHeight) to the
        // target. Example: a 800×1131 crop with WIDTH and resizeWidth 400 gives scaleW 0.5, so
        // [0.5, 0.5]. A null resizeParam or REAL gives [1, 1].
        float[] scaleArray = new float[2];
        float scale = 0;
        float scaleW = 0;
        float scaleH = 0;
        if (resizeParam != null) {
            scaleW = resizeParam.getResizeWidth() * 1.0f / resizeWidth;
            scaleH = resizeParam.getResizeHeight() * 1.0f / resizeHeight;
            switch (resizeParam.getResizeType()) {
                case WIDTH:
                    scale = scaleW;
                    break;
                case HEIGHT:
                    scale = scaleH;
                    break;
                case START_CROP:
                    scale = Math.max(scaleW, scaleH);
                    break;
                case FIT_CENTER:
                    scale = Math.min(scaleW, scaleH);
                    break;
                // Fits the crop inside the original oriented frame with one uniform factor.
                // Example: an 800×1131 crop and a 1080×1440 frame give min(1.35, 1.273), about
                // 1.273.
                case ORIGIN:
                    scaleW = originWidth * 1.0f / resizeWidth;
                    scaleH = originHeight * 1.0f / resizeHeight;
                    scale = Math.min(scaleW, scaleH);
                    break;
                case REAL:
                    scale = 1f;
                    break;
            }
        } else {
            scale = 1f;
        }
        // A zero scale means no uniform factor was chosen: FIT_XY has no case, and WIDTH or HEIGHT
        // with a zero target also lands here. In that case the independent per-axis ratios are
        // returned, and an axis can end up 0.
        if (scale == 0) {
            scaleArray[0] = scaleW;
            scaleArray[1] = scaleH;
        } else {
            scaleArray[0] = scale;
            scaleArray[1] = scale;
        }
        return scaleArray;
    }

    /**
     * 根据当前旋转角度，判断宽高是否互换
     */
    public boolean isTranspose(int rotation) {
        // True for odd multiples of 90 such as ±90 and ±270, where width and height swap; false
        // for 0 and 180.
        return (Math.abs(rotation) + 90) % 180 == 0;
    }

    /**
     * 设置透视参数
     */
    public void setPerspectiveConfig(PerspectiveConfig perspectiveConfig) {
        // Later getCorrectionImage calls read the new config; null makes them throw
        // NullPointerException when they read the top margin.
        this.perspectiveConfig = perspectiveConfig;
    }

    /**
     * 获取透视还原参数
     */
    public PerspectiveConfig getPerspectiveConfig() {
        // Returns the stored instance itself. By default that is the shared PERSPECTIVE_CONFIG_712
        // constant, so calling its setters changes that preset for every user.
        return perspectiveConfig;
    }


}
