package com.dortevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.camfinger.func.CFFuncMistakeQuestion;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OpenCvUtil's calibration as the camera's question function uses it: a camera frame is calibrated to
 * 2720 px wide and trimmed by 2.5% at each side (a portrait machine), and the finger at the frame's middle is placed
 * at the middle of the calibrated picture, where the question is cut; the cut holds the frame's content.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenCvUtilCalibrateTest {

    /** The fixed folder the function saves its cut in (CFFuncMistakeQuestion.createNewJpgFile2), and its parents. */
    private static final File[] DIRS = {new File("/storage"), new File("/storage/emulated"),
            new File("/storage/emulated/0"), new File("/storage/emulated/0/tmp"),
            new File("/storage/emulated/0/tmp/aiimage")};

    @Rule
    public Host host = new Host();

    private final List<File> before = new ArrayList<>();

    @Before
    public void noteWhatIsThere() {
        for (File dir : DIRS) {
            if (dir.exists()) {
                before.add(dir);
            }
        }
        File[] files = DIRS[DIRS.length - 1].listFiles();
        if (files != null) {
            before.addAll(Arrays.asList(files));
        }
    }

    @After
    public void removeWhatTheTestMade() {
        File[] files = DIRS[DIRS.length - 1].listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (!before.contains(file)) {
                file.delete();
            }
        }
        for (int i = DIRS.length - 1; i >= 0; i--) {
            if (!before.contains(DIRS[i])) {
                DIRS[i].delete();
            }
        }
    }

    @Test
    public void fingerAtTheFramesMiddleIsAtTheCalibratedPicturesMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the frame: its left half red, its right half blue
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean left = x < 320;
                int c = 640 * 480 + (y / 2) * 640 + (x / 2) * 2;
                nv21[y * 640 + x] = (byte) (left ? 82 : 41);
                nv21[c] = (byte) (left ? 240 : 110);
                nv21[c + 1] = (byte) (left ? 90 : 240);
            }
        }

        AbsCFFunc.CFFuncData cut = new CFFuncMistakeQuestion(activity).handle(nv21, null, 640, 480, 320, 300);

        assertEquals(2584, cut.getSourcePicWidth());
        assertEquals(1292, cut.getFingerRawX());
        Bitmap picture = BitmapFactory.decodeFile(cut.getJpgPath());
        int left = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2);
        int right = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 60);
    }
}
