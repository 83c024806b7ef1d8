package cn.quavero.gtx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.task.DoImageSync;
import cn.quavero.gtx.util.StoragePaths;

import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The printer SDK dithers a picture to black and white for printing, filters it to gray or binarised, and
 * its OpenCV functions turn picture files gray or black and white.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GtxImageDitherTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    /** A light grey page, 120 x 80, with a dark bar across its middle (x 20-99, y 30-49). */
    private static Bitmap pageWithBar() {
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(230, 230, 230));
        for (int y = 30; y < 50; y++) {
            for (int x = 20; x < 100; x++) {
                b.setPixel(x, y, Color.rgb(40, 40, 40));
            }
        }
        return b;
    }

    /** Whether the pixel is in the bar grown by margin pixels on each side (shrunk for a negative margin). */
    private static boolean inBar(int x, int y, int margin) {
        return x >= 20 - margin && x < 100 + margin && y >= 30 - margin && y < 50 + margin;
    }

    /** The picture as a PNG file of the temp folder. */
    private String png(Bitmap picture, String name) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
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

    /**
     * The page white and the bar black, away from the bar's edge by two pixels (the 2 x 2 opening moves an edge by
     * one), and nothing but black and white.
     */
    private static void assertPageWhiteBarBlack(Bitmap b) {
        assertEquals(120, b.getWidth());
        assertEquals(80, b.getHeight());
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                int p = b.getPixel(x, y) & 0xFFFFFF;
                assertTrue(p == 0 || p == 0xFFFFFF);
                if (inBar(x, y, -2)) {
                    assertEquals("bar at " + x + "," + y, 0, p);
                } else if (!inBar(x, y, 2)) {
                    assertEquals("page at " + x + "," + y, 0xFFFFFF, p);
                }
            }
        }
    }

    @Test
    public void textEnhancementWritesThePageWhiteAndTheBarBlack() throws IOException {
        String out = new File(folder.getRoot(), "enhanced.png").getPath();

        assertTrue(GTX.textEnhancement(png(pageWithBar(), "page.png"), out));

        assertPageWhiteBarBlack(BitmapFactory.decodeFile(out));
    }

    @Test
    public void filterMode2BinarisesThePicture() {
        ImageData data = DoImageSync.doImageFilter(host.app, pageWithBar(), 2, null);

        assertEquals(1, data.getState());
        assertPageWhiteBarBlack(data.getBitmap());
    }

    /** The adaptive threshold blackens what is darker than its surroundings: the bar's outline, not its inside. */
    @Test
    public void adaptiveThresholdOutlinesTheBar() throws IOException {
        String out = new File(folder.getRoot(), "outline.png").getPath();

        GTX.textImgAdaptiveThreshold(png(pageWithBar(), "page.png"), out);

        Bitmap outline = BitmapFactory.decodeFile(out);
        assertEquals(0, outline.getPixel(20, 40) & 0xFFFFFF);
        assertEquals(0, outline.getPixel(60, 30) & 0xFFFFFF);
        assertEquals(0xFFFFFF, outline.getPixel(60, 40) & 0xFFFFFF);
        assertEquals(0xFFFFFF, outline.getPixel(5, 5) & 0xFFFFFF);
    }

    /** imageGray writes a gray copy and hands back the picture it was given (in colour). */
    @Test
    public void imageGrayWritesAGrayCopy() throws IOException {
        Bitmap red = pageWithBar();
        red.setPixel(60, 40, Color.rgb(200, 40, 40));
        String out = new File(folder.getRoot(), "gray.png").getPath();

        Bitmap back = GTX.imageGray(png(red, "red.png"), out);

        assertTrue(Color.red(back.getPixel(60, 40)) > 150 && Color.green(back.getPixel(60, 40)) < 80);
        int gray = BitmapFactory.decodeFile(out).getPixel(60, 40);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
        assertTrue(Color.red(gray) > 40 && Color.red(gray) < 200);
    }
}
