/*
 * Checks the study timer driven through the RecordTimeFactory singleton. A method-reference
 * observer registers, the service is bound, and the timer starts from 5000 ms; each tick hands the
 * observer the elapsed milliseconds as a string. Registration and binding are undone in finally
 * because the factory is shared across tests.
 */
package com.dortevio.knowledge.service.recordtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The study timer, bound once, ticks every second from where a page resumes it, and stops on pause. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RecordTimeServiceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void resumedTimerTicksEachSecondUntilPaused() {
        Application app = host.app;
        List<String> ticks = new ArrayList<>();
        RecordTimeObserver page = ticks::add;
        RecordTimeFactory timer = RecordTimeFactory.getInstance();
        timer.regist(page);
        try {
            timer.bindRecordTimeService(app);
            // The bind completes through the main looper, so idling first connects the service
            // before startRecordTime.
            shadowOf(Looper.getMainLooper()).idle();
            timer.startRecordTime(5000);
            // Starting at 5000 with 2.1 s of clock gives ticks at 0, 1 and 2 seconds: 5000, 6000
            // and 7000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            timer.pauseRecordTime();
            // Three more seconds after the pause would add 8000 onward if pausing did not stop the
            // ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(Arrays.asList("5000", "6000", "7000"), ticks);
        } finally {
            timer.unRegist(page);
            timer.unBindRecordTimeService(app);
        }
    }
}
