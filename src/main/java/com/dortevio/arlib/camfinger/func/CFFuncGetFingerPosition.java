/*
 * Saves the whole camera frame, uncropped, as a JPEG at quality 20 in a new file under BASEPATH,
 * and returns its path with the finger point.
 */
package com.dortevio.arlib.camfinger.func;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.utils.BitmapUtil;
import com.dortevio.arlib.utils.YUV21Util;
import com.dortevio.constants.CameraConstants;

import java.io.File;

/**
 * 点读直接拍照,直接返回完整图片
 *
 */
public class CFFuncGetFingerPosition extends AbsCFFunc{
    @Override
    public CFFuncData handle(byte[] nv21, byte[] i420, int width, int hight, int x, int y) {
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
        String fullpath = createNewJpgFile();

        // I420 转 NV21
        byte[] full = new byte[width * hight * 3 / 2];
        // The frame is read from i420 alone and nv21 is not used, so i420 must be supplied.
        YuvUtil.yuvI420ToNV21(i420, full, width, hight);

        YUV21Util.convertNv21ToJpeg(fullpath, full, width, hight, 20);

        // The last two arguments carry the frame size, where the cropping handlers pass the
        // original x and y.
        return new CFFuncData(fullpath, x, y, width, hight);
    }
}
