/*
 * Shares one SensorManager and one default accelerometer among all callers and registers each
 * given listener at SENSOR_DELAY_GAME. The service and the sensor are looked up lazily on the
 * first register and then reused. unregister does nothing until a register has run.
 */
package com.dortevio.extendablecamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class MotorFwSensorManager {
    private static final String TAG = "MotorFwSensorManager";
    private SensorManager sensorManager;
    private Sensor sensor;

    private MotorFwSensorManager() {
    }

    public static MotorFwSensorManager getInstance() {
        return MotorFwSensorManager.SingletonHolder.sIntance;
    }

    public void register(Context context, MotorFwSensorEventListener motorFwSensorEventListener) {
        if (sensorManager == null) {
            // The application context keeps the long-lived singleton from holding a caller's
            // shorter-lived context.
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        sensorManager.registerListener(motorFwSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister(MotorFwSensorEventListener motorFwSensorEventListener) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(motorFwSensorEventListener, sensor);
        }
    }

    /**
     * The JVM creates the instance when this holder class is first used, which is the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final MotorFwSensorManager sIntance = new MotorFwSensorManager();
    }
}
