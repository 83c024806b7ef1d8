package com.dortevio.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.camfinger.func.CFFuncMistakeQuestion;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

/**
 * P3 J21: OpenCvUtil's calibration as the camera's question function uses it: a camera frame is calibrated to
 * 2720 px wide and trimmed by 2.5% at each side (a portrait machine), and the finger at the frame's middle is placed
 * at the middle of the calibrated picture, where the question is cut.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OpenCvUtilCalibrateTest {

    @Rule
    public Host host = new Host();

    @Test
    public void fingerAtTheFramesMiddleIsAtTheCalibratedPicturesMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] nv21 = new byte[640 * 480 * 3 / 2];

        AbsCFFunc.CFFuncData cut = new CFFuncMistakeQuestion(activity).handle(nv21, null, 640, 480, 320, 300);

        assertEquals(2584, cut.getSourcePicWidth());
        assertEquals(1292, cut.getFingerRawX());
        // the function saves its cut at a fixed path of the device (CFFuncMistakeQuestion.createNewJpgFile2)
        new File(cut.getJpgPath()).delete();
    }
}
