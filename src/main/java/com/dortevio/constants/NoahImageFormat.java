/*
 * Extends ImageFormat with camera format ids. 0x100 and 0x23 equal ImageFormat.JPEG and
 * YUV_420_888, while the values above 0x10000000 do not match ImageFormat's own YV12 or NV21.
 */
package com.dortevio.constants;

import android.graphics.ImageFormat;

public class NoahImageFormat extends ImageFormat{
    public static final int NOAH_IMAGE_CAPTURE_FORMAT_JEPG = 0x100;
    public static final int NOAH_IMAGE_CAPTURE_FORMAT_YUV = 0x23;

    public static final int NOAH_IMAGE_FORMAT_BASE = 0x10000000;
    public static final int NOAH_IMAGE_FORMAT_I420 = 0x10000001;
    public static final int NOAH_IMAGE_FORMAT_YV12 = 0x10000002;
    public static final int NOAH_IMAGE_FORMAT_NV21 = 0x10000003;
}
