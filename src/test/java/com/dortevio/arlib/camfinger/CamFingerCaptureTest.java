/*
 * Runs the camera-finger pipeline on the host's camera under Robolectric. Each test opens the
 * camera, prepares data and then starts the book function with a listener, in that order. Results
 * arrive through the main looper, so each test idles it and sleeps in turns, up to 200 rounds of
 * 50 ms. The first test decodes the saved JPEG and counts dark and light pixels. The second
 * releases the camera at once and watches the picture cache folder, to show that a picture is
 * still saved while its callback is dropped.
 */
package com.dortevio.arlib.camfinger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.dortevio.arlib.ArConstants;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

/**
 * A capture on the host's camera reaches the chosen function, which saves the picture and calls back its
 * path: a JPEG of the page the camera sees, dark lines of text on white paper.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CamFingerCaptureTest {

    @Rule
    public Host host = new Host();

    @Test
    public void bookCaptureCallsBackThePicturePath() throws Exception {
        // A one-slot array lets the anonymous listener store a result the test can read. The error
        // path writes there too, so an error shows up in the assertion message instead of as a
        // bare null.
        final String[] got = new String[1];
        CamFinger cam = new CamFinger(host.app);
        cam.openCam();
        cam.prepareData();
        cam.start(CamFinger.FUNC_BOOK, new CamFinger.OnCamFinger() {
            @Override
            public void onCamFinger(String jpgPath, String fullPath, int fingerX, int fingerY, int fingerRawX, int fingerRawY) {
                got[0] = jpgPath;
            }

            @Override
            public void onCamFingerError(int errorCode, int functionId, String msg) {
                got[0] = "error " + errorCode + " " + functionId + " " + msg;
            }
        });
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no call back", got[0]);
        // The path must end in .jpg and name an existing file before it is decoded.
        assertTrue(got[0], got[0].endsWith(".jpg") && new File(got[0]).isFile());
        Bitmap picture = BitmapFactory.decodeFile(got[0]);
        int text = 0;
        int paper = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                // Luma here is the plain average of red, green and blue. Below 80 counts as text,
                // above 220 as paper, and values in between count as neither.
                int luma = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
                text += luma < 80 ? 1 : 0;
                paper += luma > 220 ? 1 : 0;
            }
        }
        // Paper must outnumber text, and some text must be present, so neither a blank nor a dark
        // picture passes.
        assertTrue("text " + text + " paper " + paper, text > 0 && paper > text);
    }

    @Test
    public void releaseBeforeTheResultRunsDropsIt() throws Exception {
        final String[] got = new String[1];
        String[] old = new File(ArConstants.PIC_CACHE_PATH).list();
        // A missing cache folder gives a null list, which is counted as zero files.
        int before = old == null ? 0 : old.length;
        CamFinger cam = new CamFinger(host.app);
        cam.openCam();
        cam.prepareData();
        cam.start(CamFinger.FUNC_BOOK, new CamFinger.OnCamFinger() {
            @Override
            public void onCamFinger(String jpgPath, String fullPath, int fingerX, int fingerY, int fingerRawX, int fingerRawY) {
                got[0] = jpgPath;
            }

            @Override
            public void onCamFingerError(int errorCode, int functionId, String msg) {
                got[0] = "error " + errorCode;
            }
        });
        cam.release();
        // the picture is saved just before its result is posted; the main looper then runs the post
        int after = -1;
        for (int i = 0; i < 200 && after < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            String[] names = new File(ArConstants.PIC_CACHE_PATH).list();
            // after stays at -1 until the folder holds more files than before. It then rises by
            // one each round, from 0 up to 10, so the loop idles about ten more rounds, giving a
            // late post time to reach the listener.
            after += after >= 0 || (names != null && names.length > before) ? 1 : 0;
        }
        assertTrue("no picture taken", after >= 0);
        // Even after those extra rounds, the listener has received neither a path nor an error.
        assertNull(got[0]);
    }
}
