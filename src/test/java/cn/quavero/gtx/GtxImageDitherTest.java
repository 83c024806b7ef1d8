package cn.quavero.gtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.task.DoImageSync;
import cn.quavero.gtx.util.StoragePaths;

import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

/** P7 J3/J6: the printer SDK dithers a picture to black and white for printing, and filters it to gray. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GtxImageDitherTest {

    @Rule
    public Host host = new Host();

    /** The gray filter saves gray.jpg in the SDK's image folder, under the temp folder while GTX is not set up. */
    @Before
    public void removeWhatTheFilterMakes() {
        File folder = new File(System.getProperty("java.io.tmpdir"), StoragePaths.IMAGE_DIR);
        host.removeAfter(folder, new File(folder, "gray.jpg"));
    }

    /** A left-to-right ramp from black to white, 64 x 16. */
    private static Bitmap ramp() {
        Bitmap b = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 64; x++) {
                int v = x * 4;
                b.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        return b;
    }

    @Test
    public void ditherLeavesOnlyBlackAndWhiteThatFollowTheRamp() {
        ImageData data = DoImageSync.doImageDither(host.app, ramp(), null, 64, true);

        assertEquals(1, data.getState());
        Bitmap out = data.getBitmap();
        int whiteLeft = 0;
        int whiteRight = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 64; x++) {
                int p = out.getPixel(x, y) & 0xFFFFFF;
                assertTrue(p == 0 || p == 0xFFFFFF);
                if (p != 0) {
                    if (x < 32) {
                        whiteLeft++;
                    } else {
                        whiteRight++;
                    }
                }
            }
        }
        assertTrue(whiteRight > 2 * whiteLeft);
    }

    @Test
    public void grayFilterGivesAPictureOfTheSameSize() {
        ImageData data = DoImageSync.doImageFilter(host.app, ramp(), 0, null);

        assertEquals(1, data.getState());
        assertEquals(64, data.getBitmap().getWidth());
    }
}
