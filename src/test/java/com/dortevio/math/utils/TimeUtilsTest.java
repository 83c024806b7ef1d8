package com.dortevio.math.utils;

import static org.junit.Assert.assertEquals;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TimeUtilsTest {

    @Rule
    public Host host = new Host();
    @Test
    public void dayStringRoundTrips() {
        long t = TimeUtils.stringToTime("2024-03-05");
        assertEquals("2024-03-05", TimeUtils.getYYYYMMDD(t / 1000));
    }
}
