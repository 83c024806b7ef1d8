/*
 * Adds an accelerometer to the shadow sensor manager, starts and stops two MotorSensor objects on
 * one context, and checks that no listener remains. MotorFwSensorManager is a singleton that keeps
 * its sensor manager and sensor between tests, so the @After method clears both fields through
 * reflection.
 */
package com.dortevio.extendablecamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The camera's angle sensors share one accelerometer registration service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotorSensorTest {

    @After
    public void forgetTheService() {
        // Without this reset the next test's singleton would still hold the sensor manager of this
        // test's application.
        ReflectionHelpers.setField(MotorFwSensorManager.getInstance(), "sensorManager", null);
        ReflectionHelpers.setField(MotorFwSensorManager.getInstance(), "sensor", null);
    }

    @Test
    public void twoSensorsStoppedLeaveNoListener() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before start, or there is no sensor to register against.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MotorSensor first = new MotorSensor(app);
        MotorSensor second = new MotorSensor(app);
        first.start();
        second.start();
        // Both are stopped in the order they were started, and the count is read only after both
        // stops.
        first.stop();
        second.stop();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
