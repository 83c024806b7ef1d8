package com.dortevio.arlib.camfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P7 J31: a capture on the host's camera reaches the function and calls back its result or its error. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CamFingerCaptureTest {

    @Rule
    public Host host = new Host();

    @Test
    public void captureCallsBack() throws Exception {
        final String[] got = new String[1];
        CamFinger cam = new CamFinger(host.app);
        cam.openCam();
        cam.prepareData();
        cam.start(CamFinger.FUNC_BOOK, new CamFinger.OnCamFinger() {
            @Override
            public void onCamFinger(String jpgPath, String fullPath, int fingerX, int fingerY, int fingerRawX, int fingerRawY) {
                got[0] = "result " + jpgPath + " " + fingerX + "," + fingerY;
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
        System.out.println("CAMFINGER " + got[0]);
        assertNotNull(got[0]);
    }
}
