package com.dortevio.math.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeUtilsTest {
    @Test
    public void dayStringRoundTrips() {
        long t = TimeUtils.stringToTime("2024-03-05");
        assertEquals("2024-03-05", TimeUtils.getYYYYMMDD(t / 1000));
    }
}
