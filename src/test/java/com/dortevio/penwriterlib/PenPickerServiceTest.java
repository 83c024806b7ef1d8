package com.dortevio.penwriterlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.dortevio.penwriterlib.pen.penpicker.PenPickerAIDL;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P7 J10: a recognising pad that uses the pen picker takes its pen from the picker app's service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PenPickerServiceTest {

    @Rule
    public Host host = new Host();

    /** Stand-in for the pen picker app's service: a fixed red pen of thickness 6. */
    private static class PickerStandIn extends PenPickerAIDL.Stub {
        public void show() { }

        public void dismiss() { }

        public boolean toggle() {
            return false;
        }

        public void setPen(int penStyle, int penEffect, int penColor, float penThickness) { }

        public int getPenStyle() {
            return 0;
        }

        public int getPenEffect() {
            return 0;
        }

        public int getPenColor() {
            return 0xFFFF0000;
        }

        public float getPenThickness() {
            return 6f;
        }

        public void showButton() { }

        public void dismissButton() { }
    }

    @Test
    public void penComesFromThePickerService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.dortevio.penwrite", "com.dortevio.penpicker.PenPickerService"), new PickerStandIn());
        PenRecogView view = new PenRecogView(activity);
        activity.setContentView(view);

        view.setUsePenPicker(true, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFFFF0000, view.getPenColor());
        assertEquals(6f, view.getPenThickness(), 0.001f);
    }
}
