/*
 * Drives the lesson-prep service through Robolectric with a paused main looper, so its delayed
 * work runs only as the test advances the simulated clock. The test records every value posted on
 * the exit key and starts the service from the recorded start intent. It then checks that a second
 * start request records nothing. Finally it advances 24 and then 2 more minutes to bracket the
 * 25-minute mark.
 */
package com.dortevio.math.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.math.base.BaseApp;
import com.dortevio.math.utils.ServiceStatusUtils;
import com.dortevio.start.Host;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lesson-prep timer starts as a foreground service once, and after 25 minutes posts the exit signal
 * (MSG_EXIT_PREPARATION) and stops.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class)
public class PrepareLessonsServiceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void timerStartsOnceAndSignalsTheEndAfterTwentyFiveMinutes() {
        List<String> exits = new ArrayList<>();
        // observeForever keeps the observer active with no lifecycle owner, so each post lands in
        // the list.
        LiveEventBus.get("MSG_EXIT_PREPARATION", String.class).observeForever(exits::add);

        PrepareLessonsService.startService(host.app);
        Intent started = shadowOf(host.app).getNextStartedService();
        assertNotNull(started);
        ServiceController<PrepareLessonsService> service =
                Robolectric.buildService(PrepareLessonsService.class, started).create().startCommand(0, 1);
        assertTrue(ServiceStatusUtils.getServiceRunningStatus(host.app));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        PrepareLessonsService.startService(host.app);
        // The first intent was already taken off the queue, so null here means the second request
        // started nothing.
        assertEquals(null, shadowOf(host.app).getNextStartedService());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(24));
        assertTrue(exits.isEmpty());
        // 24 + 2 = 26 simulated minutes in total, which is past the 25-minute end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        // Exactly one value was posted, not one per idle step.
        assertEquals(List.of(""), exits);
        assertFalse(ServiceStatusUtils.getServiceRunningStatus(host.app));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
