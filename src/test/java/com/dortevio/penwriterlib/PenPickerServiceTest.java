package com.dortevio.penwriterlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import otherapps.OtherApps;

/** A recognising pad that uses the pen picker takes its pen from the picker app's service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PenPickerServiceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void penComesFromThePickerService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the pen the learner chose in the picker app
        OtherApps.penPicker.setPen(0, 0, 0xFFFF0000, 6f);
        PenRecogView view = new PenRecogView(activity);
        activity.setContentView(view);

        view.setUsePenPicker(true, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFFFF0000, view.getPenColor());
        assertEquals(6f, view.getPenThickness(), 0.001f);
    }
}
