package com.dortevio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P3 J21: OpenCvUtil calibrates a picture to the asked width and maps a point of it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OpenCvUtilCalibrateTest {

    @Rule
    public Host host = new Host();

    @Test
    public void pictureIsCalibratedToTheAskedWidth() {
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                src.setPixel(x, y, x < 200 ? Color.RED : Color.BLUE);
            }
        }

        Bitmap out = OpenCvUtil.cvCalibrate(src, 200, 0.1f, 1.7f, 1.43f);

        assertEquals(200, out.getWidth());
        assertEquals(150, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 75));
        assertEquals(Color.BLUE, out.getPixel(150, 75));
        assertArrayEquals(new int[]{100, 50}, OpenCvUtil.changePosition(200, 100, 400, 300, 200, 0.1f, 1.7f, 1.43f));
    }
}
