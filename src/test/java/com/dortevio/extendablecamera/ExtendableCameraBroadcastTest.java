/*
 * Sends the motor-status broadcast to the application and checks that its receiver forwards it as
 * an explicit service start in another package, carrying the same status number.
 */
package com.dortevio.extendablecamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The motor-status broadcast is passed to the guide-study app's camera animation service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExtendableCameraBroadcastTest {

    @Rule
    public Host host = new Host();

    @Test
    public void motorStatusStartsTheAnimationService() {
        Application app = host.app;
        // the program's own start binds its services
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("noah.action.motor.STATUS_NOTIFY").putExtra("status", 2));
        // sendBroadcast only queues the intent; idling the main looper delivers it to the receiver
        // before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();

        // This pops the first start recorded after the clear, so it has to be the forwarded one.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.dortevio.intelligentguidestudy", service.getComponent().getPackageName());
        assertEquals("com.dortevio.youyou.view.floatspeech.ExtendableCameraAnimService", service.getComponent().getClassName());
        assertEquals("com.dortevio.extendable.camera.state", service.getAction());
        // The default 0 differs from the 2 that was sent, so a dropped extra fails here.
        assertEquals(2, service.getIntExtra("status", 0));
    }
}
