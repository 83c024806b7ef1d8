/*
 * Stand-in for the maker's native picture calibration (libopencvutil) behind OpenCvUtil, as a Robolectric shadow.
 * Plain: calibrating scales the picture to the asked width, keeping its proportions (nearest pixel), and a point
 * of the source maps to the same place in the calibrated picture.
 */
package opencvutil;

import android.graphics.Bitmap;

import com.dortevio.util.OpenCvUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenCvUtil.class)
public class ShadowOpenCvUtil {

    @Implementation
    protected static int getCalibrateH(int src_width, int src_height, int per_width, float padding, float help_hsr,
            float help_wsr) {
        return src_width <= 0 ? 0 : Math.max(1, Math.round((float) per_width * src_height / src_width));
    }

    @Implementation
    protected static void cvCalibrate2(Bitmap srcBmp, Bitmap desBmp, int per_width, float padding, float help_hsr,
            float help_wsr) {
        int w = desBmp.getWidth();
        int h = desBmp.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                desBmp.setPixel(x, y, srcBmp.getPixel(x * srcBmp.getWidth() / w, y * srcBmp.getHeight() / h));
            }
        }
    }

    /** The caller passes the point, the source size and the calibrated width (OpenCvUtil names them otherwise). */
    @Implementation
    protected static int[] changePosition(int x, int y, int srcWidth, int srcHeight, int perWidth, float dPadding,
            float dSample, float dExtend) {
        return srcWidth <= 0 ? new int[]{x, y} : new int[]{x * perWidth / srcWidth, y * perWidth / srcWidth};
    }
}
