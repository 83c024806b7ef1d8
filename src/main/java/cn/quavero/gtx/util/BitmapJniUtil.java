package cn.quavero.gtx.util;

/**
 * Native key helper of the printer SDK (library BmpJniUtilDither, loaded by the image-studio
 * class this extends).
 */
public class BitmapJniUtil extends cn.quavero.app.imageStudio.BitmapJniUtil {

    public native char[] resolveKey(String ak);
}
