/*
 * Turns accelerometer samples into a debounced device-orientation class, reported as a MotorAngle.
 * onSensorChanged may swap the x and y axes, hands the untouched event to the subclass hook, and
 * then classifies the sample by folding pairs of axes into signed angles with the getDegrees
 * helpers. Per-class counters persist across samples, and each new sample of one class zeroes the
 * others, so only an unbroken run reaches onMotorSensorEvent. Subclasses supply the three abstract
 * hooks, and the two platform callbacks are final so the classification always runs.
 */
package com.dortevio.extendablecamera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemProperties;

public abstract class MotorFwSensorEventListener implements SensorEventListener {

    private static final int THRESHOLD_MAX = 4;
    private static final String TAG = MotorFwSensorEventListener.class.getSimpleName();
    private int oppCount = 0;
    private int arCount = 0;
    private int otherCount = 0;
    private int invCount = 0;
    private int allwanceCount = 0;

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // When registered through MotorFwSensorManager, these are the accelerometer x, y and z
        // readings in m/s², gravity included.
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        // The swap affects only the classification below; onNoahSensorEvent still receives the raw
        // event.
        if (isHorizontal()) {
            float _x = y;
            float _y = x;
            y = _y;
            x = _x;
        }
        onNoahSensorEvent(sensorEvent);
        computeDeviceAngleFromGSensor(x, y, z);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        onNoahAccuracyChanged(sensor, accuracy);
    }

    public abstract void onNoahSensorEvent(SensorEvent event);

    public abstract void onNoahAccuracyChanged(Sensor sensor, int accuracy);

    public abstract void onMotorSensorEvent(MotorAngle direction);

    /**
     * Returns the angle of the vector (x, y) counterclockwise from +x, truncated to whole degrees.
     * acos covers only 0..180, so a negative y mirrors the angle into the lower half: y = -1, x =
     * 0 gives acos(0) = 90, then 360 - 90 = 270. A zero vector yields NaN, which the int cast
     * turns into 0.
     */
    int getDegrees(float y, float x) {
        double magnitude = Math.sqrt(y * y + x * x);
        double cosx = x / magnitude;
        // Rounding can push the ratio slightly past ±1, where acos would return NaN.
        if (cosx > 1.0D) {
            cosx = 1.0D;
        } else if (cosx < -1.0D) {
            cosx = -1.0D;
        }

        double rad = Math.acos(cosx);
        if (y < 0.0F) {
            rad = 6.283185307179586D - rad;
        }

        double degrees = Math.toDegrees(rad);
        return (int) degrees;
    }

    int getDegrees_Y_XY(float x, float y, float z) {
        return getDegrees(y, x);
    }

    int getDegrees_Y_YZ(float x, float y, float z) {
        return getDegrees(y, z);
    }

    int getDegrees_X_XZ(float x, float y, float z) {
        return getDegrees(x, z);
    }

    /**
     * Shifts the x-y angle by -90 so that 0 means gravity along +y, then wraps the result into
     * -180..180. Angle 0 (pure +x) becomes -90, then 270, then -90. Angle 270 (pure -y) becomes
     * 180 and stays there.
     */
    int getDegreesB_Y_XY(float x, float y, float z) {
        int _y = getDegrees(y, x);

        _y -= 90;
        if (_y < 0) {
            _y += 360;
        }
        if (_y > 180) {
            _y -= 360;
        }
        return _y;
    }

    /**
     * Applies the same shift in the y-z plane, with z as the cosine axis: y = 9.8, z = 0 gives 90
     * - 90 = 0.
     */
    int getDegreesB_Y_YZ(float x, float y, float z) {
        int _y = getDegrees(y, z);
        _y -= 90;
        if (_y < 0) {
            _y += 360;
        }
        if (_y > 180) {
            _y -= 360;
        }
        return _y;
    }

    /**
     * No shift is applied here, so 0 means gravity along +z. Values past 180 fold to negative, so
     * 270 becomes -90.
     */
    int getDegreesB_X_XZ(float x, float y, float z) {
        int _z = getDegrees(x, z);
        if (_z > 180) {
            _z -= 360;
        }
        return _z;
    }

    // Classifies the device angle; an event fires only after more than THRESHOLD_MAX consecutive samples agree
    private void computeDeviceAngleFromGSensor(float x, float y, float z) {
        // A plane's angle is used only when the axis perpendicular to it carries less than 7 m/s².
        // Otherwise every test on that plane is skipped.
        boolean xy_enable = Math.abs(z) < 7.0f;
        boolean yz_enable = Math.abs(x) < 7.0f;
        boolean xz_enable = Math.abs(y) < 7.0f;
        int deg_y_xy = getDegreesB_Y_XY(x, y, z);
        int deg_y_yz = getDegreesB_Y_YZ(x, y, z);
        int deg_x_xy = getDegreesB_X_XZ(x, y, z);

        // && binds before ||, so each plane test is gated by its own enable flag. Inversion is
        // checked first, so it wins over the other classes: y = -9.8, x = z = 0 gives deg_y_xy =
        // 180. A counter passes 4 after five matching samples, so the sixth consecutive sample
        // fires and restarts the count.
        if (xy_enable && Math.abs(deg_y_xy) > 135 || yz_enable && Math.abs(deg_y_yz) > 105) {
            if (invCount > THRESHOLD_MAX) {
                onMotorSensorEvent(MotorAngle.INVERSION);
                invCount = 0;
            } else {
                invCount++;
                oppCount = 0;
                arCount = 0;
                otherCount = 0;
                allwanceCount = 0;
            }
            return;
        } else if (yz_enable && (deg_y_yz < -40 || deg_y_yz > 10) || xy_enable && Math.abs(deg_y_xy) >= 35) {


            // The outer test uses -40, 10 and 35, and this test uses -50, 20 and 45. Angles in the
            // band between them report ALLOWANCE instead of OTHER_DIRE: for example, deg_y_xy = 40
            // with the y-z plane disabled passes the outer test but fails this one.
            if (yz_enable && (deg_y_yz < -50 || deg_y_yz > 20) || xy_enable && Math.abs(deg_y_xy) >= 45) {

                if (otherCount > THRESHOLD_MAX) {
                    onMotorSensorEvent(MotorAngle.OTHER_DIRE);
                    otherCount = 0;
                } else {
                    otherCount++;
                    oppCount = 0;
                    arCount = 0;
                    invCount = 0;
                    allwanceCount = 0;
                }
                return;
            } else {
                if (allwanceCount > THRESHOLD_MAX) {
                    onMotorSensorEvent(MotorAngle.ALLOWANCE);
                    allwanceCount = 0;
                } else {
                    allwanceCount++;
                    oppCount = 0;
                    arCount = 0;
                    otherCount = 0;
                    invCount = 0;
                }
                return;
            }
        } else {
            // This branch is reached when no enabled plane lies outside the outer band. Upright
            // with y = 9.8 gives both angles 0 and lands here as AR. When both planes are
            // disabled, every sample lands here too.
            if (arCount > THRESHOLD_MAX) {
                onMotorSensorEvent(MotorAngle.AR);
                arCount = 0;
            } else {
                arCount++;
                oppCount = 0;
                otherCount = 0;
                invCount = 0;
                allwanceCount = 0;
            }
            return;
        }

    }

    private boolean isInversionDegress(float x, float y, float z, int deg_y_xy, int deg_y_yz, int deg_x_xy) {
        boolean isDegress = false;
        boolean xy_enable = Math.abs(z) < 7.0f;
        boolean yz_enable = Math.abs(x) < 7.0f;
        boolean xz_enable = Math.abs(y) < 7.0f;
        if (xy_enable && (Math.abs(deg_y_xy) > 135)) {
            isDegress = true;
        }
        if (yz_enable && (Math.abs(deg_y_yz) > 105)) {
            isDegress = true;
        }
        return isDegress;

    }

    private boolean isArDegress(float x, float y, float z, int deg_y_xy, int deg_y_yz, int deg_x_xy) {
        boolean isDegress = true;
        boolean xy_enable = Math.abs(z) < 7.0f;
        boolean yz_enable = Math.abs(x) < 7.0f;
        boolean xz_enable = Math.abs(y) < 7.0f;
        if (yz_enable && deg_y_yz < -30 && deg_y_yz > 10) {
            isDegress = false;
        }
        if (xy_enable && (Math.abs(deg_y_xy) >= 45)) {
            isDegress = false;
        }
        return isDegress;
    }

    private boolean isAllowWanceDegress(float x, float y, float z, int deg_y_xy, int deg_y_yz, int deg_x_xy) {
        boolean isDegress = true;
        boolean xy_enable = Math.abs(z) < 7.0f;
        boolean yz_enable = Math.abs(x) < 7.0f;
        boolean xz_enable = Math.abs(y) < 7.0f;
        if (yz_enable && deg_y_yz < -50 && deg_y_yz > 30) {
            isDegress = false;
        }
        if (xy_enable && (Math.abs(deg_y_xy) >= 45)) {
            isDegress = false;
        }
        return isDegress;
    }

    /**
     * The property is read on every sample, so a change takes effect without re-registering. It
     * defaults to false when unset.
     */
    private boolean isHorizontal() {
        return SystemProperties.getBoolean("ro.noah.landscapemode", false);
    }
}
